/*
 * Hands out numbers for string patterns containing {0}, where a number counts as free when its
 * substituted string has no stored value yet. The first request for a pattern builds one
 * UniqueSequence, shared through a map of futures so concurrent first callers wait on the same
 * initialization. Initialization doubles a probe until a substituted value is missing, then
 * binary-searches between the last hit and that miss for a starting guess. Each request then tries
 * candidates upward from that guess with trySave until one succeeds, one request at a time per
 * sequence.
 */
package com.ibm.tyto.counter;

import com.ibm.tyto.jdbc.g11n.TriplestoreJdbcGlobalization;
import com.ibm.ws.fabric.support.g11n.MLMessage;
import com.ibm.ws.fabric.support.g11n.Translations;
import com.galvofen.wsf.support.types.TypedLexicalValue;
import com.galvofen.wsf.triples.beans.ObjectBean;
import com.galvofen.wsf.triples.beans.metadata.ProfileRegistry;
import com.galvofen.wsf.triples.dao.IValueDao;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public final class CounterImpl implements Counter {
    private static final Translations TLNS = TriplestoreJdbcGlobalization.getTranslations();

    // One sequence per pattern
    private final ConcurrentMap<String, Future<UniqueSequence>> _byPattern =
        new ConcurrentHashMap<String, Future<UniqueSequence>>();

    /**
     * Read through the synchronized getter on every probe, so it must be set before the first
     * getNextId; with a null DAO the initialization throws, and the caller gets that failure
     * wrapped in RuntimeException.
     */
    private IValueDao _valueDao;

    @Override
    public long getNextId(String aPattern) {
        long result = -1;
        assert (null != aPattern) : "Counter pattern cannot be null";
        try {
            UniqueSequence us = getUniqueSequence(aPattern);
            // Every failure, including the invalid-pattern and exhausted-trials exceptions, is
            // printed and rethrown wrapped again, so -1 is never actually returned.
            result = us.getNextId();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return result;
    }

    // Use progressive search to initialize "high water marker"
    // and then bSearch to get close, then verify for a few and
    // give up after a while to ensure behavior stays bounded.
    private final class UniqueSequence {
        /**
         * The pattern's String.replace swaps every occurrence, so a pattern with two placeholders
         * gets the same number in both.
         */
        private static final String SUB = "{0}";
        private static final int TRIALS = 1000;
        private final String _pattern;
        /**
         * Guessed next candidate; it is advanced past every candidate tried, whether or not it was
         * taken, and after construction it changes only inside the synchronized getNextId.
         */
        private long _optimisticNext;

        private UniqueSequence(final String aPattern) {
            _pattern = aPattern;
            validatePattern();
            initialize();
        }

        /**
         * The incoming pattern must be of sufficient length (pattern characters exist) there must be pattern substitutables present and some portion
         * of the incoming pattern must be reified.
         */
        private void validatePattern() {
            // Two different numbers are substituted, and a usable pattern must turn them into
            // different strings, as item{0} gives item1 and item984823.
            final long arbitrarilySmall = 1;
            final long arbitrarilyLong = 984823;
            final String aSmall = sub(arbitrarilySmall);
            final String aLong = sub(arbitrarilyLong);

            // The length must exceed three, so the bare three-character {0} is rejected.
            boolean containsSubstitution = (_pattern.length() > 3 && _pattern.contains(SUB));
            boolean patternMarksVaryWithSubstitution = (!aSmall.equals(aLong));

            if (containsSubstitution && patternMarksVaryWithSubstitution) {
                return;
            }

            MLMessage mlMsg = TLNS.getMLMessage("counter.invalid-pattern");
            mlMsg.addArgument(_pattern);
            throw new RuntimeException(mlMsg.toString());
        }

        private void initialize() {
            final IValueDao valueDao = getValueDao();

            // Probes 1, 2, 4, 8 and so on until a lookup misses, with lastFound holding the
            // largest hit. For stored IDs 1 to 5 the probes hit 1, 2 and 4 and miss 8, leaving
            // lastFound 4 and current 8.
            long current = 1;
            long lastFound = current;
            while (true) {
                TypedLexicalValue tlv = TypedLexicalValue.createTyped("http://www.w3.org/2001/XMLSchema#string", sub(current));
                ObjectBean loaded = valueDao.load(tlv, ProfileRegistry.profileFor(tlv.getType()));

                if (null == loaded) {
                    break;
                } else {
                    lastFound = current;
                }

                current = current * 2;
            }

            // At most one ID exists yet
            if (1 == current || 2 == current) {
                // current 1 means even ID 1 is missing, so the guess is 1; current 2 means only 1
                // was found, so the guess is 2.
                _optimisticNext = current;
                return;
            }

            // Found gap
            _optimisticNext = bSearch(lastFound, current);
        }

        private long bSearch(final long lowerBound, final long upperBound) {
            long lower = lowerBound;
            long upper = upperBound;
            final IValueDao valueDao = getValueDao();

            while (true) {
                // Keeps lower a found number and upper a missing one, returning upper once they
                // are adjacent. From the example, bSearch(4, 8) tries 6 (missing, upper 6), then 5
                // (found, lower 5), and returns 6. With gaps among used numbers the result can sit
                // below higher used ones, so getNextId keeps advancing while trySave returns
                // false.
                long mid = (lower + upper) / 2;
                if (lower == mid) {
                    return upper;
                }

                TypedLexicalValue tlv = TypedLexicalValue.createTyped("http://www.w3.org/2001/XMLSchema#string", sub(mid));
                ObjectBean o = valueDao.load(tlv, ProfileRegistry.profileFor(tlv.getType()));

                if (null == o) {
                    upper = mid;
                    continue;
                } else {
                    lower = mid;
                }
            }
        }

        private String sub(final long i) {
            return _pattern.replace(SUB, Long.toString(i));
        }

        private synchronized long getNextId() {
            final IValueDao valueDao = getValueDao();

            boolean foundNextId = false;
            for (int i = 0; i < TRIALS; i++) {
                // With _optimisticNext at 6 and 6 refused, 7 is saved and returned and the next
                // call starts at 8.
                long currentId = _optimisticNext++;
                TypedLexicalValue tlv = TypedLexicalValue.createTyped("http://www.w3.org/2001/XMLSchema#string", sub(currentId));
                foundNextId = valueDao.trySave(tlv, ProfileRegistry.profileFor(tlv.getType()));

                if (foundNextId) {
                    return currentId;
                }
            }

            MLMessage mlMsg = TLNS.getMLMessage("counter.unable-to-resolve-next-id");
            mlMsg.addArgument(_optimisticNext);
            throw new RuntimeException(mlMsg.toString());
        }
    }

    /**
     * Return the UniqueSequence associated with the given pattern. There will be a single instance per pattern for this counter.
     */
    private UniqueSequence getUniqueSequence(final String pattern) {

        // Runs forever on interrupt and task cancellation
        until_found: while (true) {
            // putIfAbsent lets one caller install its FutureTask; that caller runs the
            // initialization on its own thread while the others block in get.
            Future<UniqueSequence> f = _byPattern.get(pattern);
            if (null == f) {
                Callable<UniqueSequence> callable = new Callable<UniqueSequence>() {
                    @Override
                    public UniqueSequence call() throws InterruptedException {
                        return new UniqueSequence(pattern);
                    }
                };

                FutureTask<UniqueSequence> task = new FutureTask<UniqueSequence>(callable);
                f = _byPattern.putIfAbsent(pattern, task);

                if (null == f) {
                    f = task;
                    task.run();
                }
            }

            try {
                return f.get();
            } catch (CancellationException e) {
                // A cancelled future is dropped only while still mapped, so the next pass installs
                // a fresh task.
                _byPattern.remove(pattern, f);
            } catch (ExecutionException e) {
                // A failed initialization is removed from the map only while it still maps to
                // this future, so a later call for that pattern tries the initialization again.
                _byPattern.remove(pattern, f);
                throw new RuntimeException(e);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }

            continue until_found;
        }
    }

    @Override
    public synchronized IValueDao getValueDao() {
        return _valueDao;
    }

    @Override
    public synchronized void setValueDao(IValueDao valueDao) {
        _valueDao = valueDao;
    }
}
