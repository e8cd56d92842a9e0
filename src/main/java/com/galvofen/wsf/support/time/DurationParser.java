/*
 * Converts an ISO 8601 duration such as P1DT2H into milliseconds with a hand-written
 * recursive-descent parser over a character cursor. parse() checks the leading P. Each parseX
 * method then adds its unit to the running total and reads the next token to pick which units may
 * follow, so units must come in Y, M, D, T, H, M, S order and each at most once. All methods share
 * _idx, _token and _result, and none of them is ever reset, so an instance is meant for one
 * parse() call. After that call getDurationInMillis() returns the total; before it, the total is
 * 0.
 */
package com.galvofen.wsf.support.time;

import com.ibm.ws.fabric.engine.core.g11n.CoreGlobalization;
import com.ibm.ws.fabric.support.g11n.MLMessage;
import com.ibm.ws.fabric.support.g11n.Translations;

import java.text.ParseException;

/**
 * This class converts ISO 8601 duration strings into millisecond equivalents.
 */
public class DurationParser {

    /**
     * Running total in milliseconds; each unit method adds its share here.
     */
    private long _result = 0L;
    /**
     * Index of the current character; starting at -1 lets the first nextToken() read index 0, and
     * parseException() reports it as the error offset.
     */
    private int _idx = -1;
    /**
     * The character at _idx, which every parse step inspects to choose the next branch.
     */
    private char _token;
    private String _duration;

    private static final Translations TLNS = CoreGlobalization.getTranslations();

    /**
     * Instantiates a new duration parser with the given ISO 8601 duration string.
     *
     * @param duration an ISO 8601 duration string
     */
    public DurationParser(String duration) {
        _duration = duration;
    }

    /**
     * Returns the result of the parser as a millisecond duration
     *
     * @return the result of the parser as a millisecond duration
     */
    public long getDurationInMillis() {
        return _result;
    }

    /**
     * Parses the duration string into the equivalent millisecond value
     *
     * @throws ParseException if the string could not be parsed
     */
    public void parse() throws ParseException {
        // Also rejects the empty string; a null duration throws NullPointerException here.
        if (!_duration.startsWith("P")) {
            throw parseException();
        }
        nextToken();
        assert (_token == 'P');
        // Example "P1DT2H": parseInt collects "1" and stops on 'D', parseDays adds 86,400,000, 'T'
        // leads to parseTime, parseHours adds 2 × 3,600,000, and the input ends, giving
        // 93,600,000.
        parsePeriod();
        // Nothing may follow the last unit.
        if (hasNextToken()) {
            throw parseException();
        }
    }

    private void parsePeriod() throws ParseException {
        if (!nextToken()) {
            throw parseException();
        }
        if ('T' == _token) {
            parseTime();
        } else if (Character.isDigit(_token)) {
            // parseInt leaves _token on the first non-digit, normally the unit letter; if the
            // input ends inside the digits, _token stays a digit and the switch falls to default,
            // so "P5" fails.
            int val = parseInt();
            assert (!Character.isDigit(_token));
            switch(_token) {
                case 'Y':
                    parseYears(val);
                    break;
                // Before T, 'M' means months of 30 days; after T, parseTime maps 'M' to minutes.
                case 'M':
                    parseMonths(val);
                    break;
                case 'D':
                    parseDays(val);
                    break;
                default:
                    throw parseException();
            }
        } else {
            throw parseException();
        }
    }

    private void parseYears(int years) throws ParseException {
        // A year counts as 360 days in this total.
        _result += (years * TimeUtils.MIILIS_PER_YEAR);
        if (!nextToken()) {
            return;
        }
        if (Character.isDigit(_token)) {
            int val = parseInt();
            if ('M' == _token) {
                parseMonths(val);
            } else if ('D' == _token) {
                parseDays(val);
            } else {
                throw parseException();
            }
        } else if ('T' == _token) {
            parseTime();
        } else {
            throw parseException();
        }
    }

    private void parseMonths(int months) throws ParseException {
        _result += (months * TimeUtils.MILLIS_PER_MONTH);
        if (!nextToken()) {
            return;
        }
        if (Character.isDigit(_token)) {
            int val = parseInt();
            if ('D' == _token) {
                parseDays(val);
            } else {
                throw parseException();
            }
        } else if ('T' == _token) {
            parseTime();
        } else {
            throw parseException();
        }
    }

    private void parseDays(int days) throws ParseException {
        _result += (days * TimeUtils.MILLIS_PER_DAY);
        if (!nextToken()) {
            return;
        }
        if ('T' == _token) {
            parseTime();
        } else {
            throw parseException();
        }
    }

    private void parseTime() throws ParseException {
        if (!nextToken()) {
            throw parseException();
        }
        // Fractions fail: for "PT1.5S", parsing stops at '.', which matches no case.
        int val = parseInt();
        switch(_token) {
            case 'H':
                parseHours(val);
                break;
            case 'M':
                parseMinutes(val);
                break;
            case 'S':
                parseSeconds(val);
                break;
            default:
                throw parseException();
        }
    }

    private void parseHours(int hours) throws ParseException {
        _result += (hours * TimeUtils.MILLIS_PER_HOUR);
        // After hours, only a digit starts another unit.
        if (!nextToken()) {
            return;
        }
        int val = parseInt();
        if ('M' == _token) {
            parseMinutes(val);
        } else if ('S' == _token) {
            parseSeconds(val);
        } else {
            throw parseException();
        }
    }

    private void parseMinutes(int minutes) throws ParseException {
        _result += (minutes * TimeUtils.MILLIS_PER_MINUTE);
        if (!nextToken()) {
            return;
        }
        int val = parseInt();
        if ('S' == _token) {
            parseSeconds(val);
        } else {
            throw parseException();
        }
    }

    private void parseSeconds(int seconds) throws ParseException {
        // Seconds is the last unit, so nothing more is read here; parse() then rejects any
        // trailing characters.
        _result += (seconds * TimeUtils.MILLIS_PER_SECOND);
    }

    /**
     * The caller should be on a digit; a unit without its number is a ParseException.
     */
    private int parseInt() throws ParseException {
        if (!Character.isDigit(_token)) {
            throw parseException();
        }
        StringBuffer num = new StringBuffer();
        while (Character.isDigit(_token)) {
            num.append(_token);
            if (!nextToken()) {
                break;
            }
        }
        // A number beyond int range makes Integer.parseInt throw NumberFormatException rather than
        // ParseException.
        return Integer.parseInt(num.toString());
    }

    private boolean hasNextToken() {
        // True while at least one unread character remains after _idx.
        return _idx+1 < _duration.length();
    }

    private boolean nextToken() {
        if (!hasNextToken()) {
            return false;
        }
        _token = _duration.charAt(++_idx);
        return true;
    }

    private ParseException parseException()
    {
        MLMessage mlMsg = TLNS.getMLMessage("core.support.invalid-duration");
        mlMsg.addArgument(_duration);
        // The offset is the index of the last character read, or -1 if none was read.
        return new ParseException(mlMsg.toString(), _idx);
    }
}
