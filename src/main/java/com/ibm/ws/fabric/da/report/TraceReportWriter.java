package com.ibm.ws.fabric.da.report;

import com.ibm.ws.fabric.da.summary.ReportRenderer;
import com.ibm.ws.fabric.types.trace.ETReport;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TraceReportWriter {

	private static final int LINE_LENGTH_DEFAULT_VALUE = 5000;
	private static final int LINE_LENGTH = LINE_LENGTH_DEFAULT_VALUE;

	private static final String FABRIC_DA_EXECUTION_TRACE = "FabricDAExecutionTrace";
	private static final String LINE_SEPARATOR = System.getProperty("line.separator");
	private static final int LINE_SEPARATOR_LENGTH = LINE_SEPARATOR.length();

	private TraceReportWriter() { /* not used */ }

	/**
	 * Rendering is skipped unless FINE is enabled on the logger. Each chunk goes out as its own
	 * FINE record, so a long report spans several records.
	 */
	static void issueVerboseReport(ETReport report) {
		ReportRenderer renderer = ReportRenderer.getRenderer(report);
		Logger log = Logger.getLogger(FABRIC_DA_EXECUTION_TRACE);
		if (log.isLoggable(Level.FINE)) {
			String newReport = renderer.render();
			String[] chunkedData = splitLogData(newReport);
			for (int i = 0; i < chunkedData.length; i++) {
				String s = chunkedData[i];
				log.fine(s);
			}
		}
	}

	// Chunks are kept slightly below the line length
	private static String[] splitLogData(String xmlString) {
		// LINE_LENGTH is 5000, so chunks are cut at 4990 characters at most, before any leading
		// separator carried over from the previous cut.
		return splitIntoStrings(LINE_LENGTH - 10, xmlString);
	}

	// note that in this method, "line" refers to "log record"
	private static String[] splitIntoStrings(int length, String xmlString) {
		if (xmlString == null)
			throw new IllegalArgumentException("Parameter value is not allowed to be null");
		// Null is rejected. Input shorter than the length comes back as a single chunk, unsplit.
		if (xmlString.length() < length) {
			return new String[] { xmlString };
		}
		List<String> rv = new ArrayList<String>();
		int start = 0;
		int end = length;
		boolean previousLineEndsWithSeparator = false;
		while (start < xmlString.length()) {
			// Prefer cutting at the last line separator at or before end. For example, with length
			// 4990 and a separator at index 4000, the first chunk is [0, 4000) and the next starts
			// after that separator.
			int lastLineEnd = xmlString.lastIndexOf(LINE_SEPARATOR, end);
			boolean skipLineSeparator = true;
			if (lastLineEnd < start) {
				lastLineEnd = end;
				// With no separator in range, cut hard at end, backing off one char so a surrogate
				// pair is not split across records.
				if (Character.isHighSurrogate(xmlString.charAt(lastLineEnd - 1))) {
					lastLineEnd--;
				}
				skipLineSeparator = false;
			}
			end = lastLineEnd;
			// When the previous cut fell on a separator, this chunk starts with that separator.
			rv.add(xmlString.substring((previousLineEndsWithSeparator ? start - LINE_SEPARATOR_LENGTH : start), end));
			// set startIndex to be after the end of the carriage return
			start = end + (skipLineSeparator ? LINE_SEPARATOR_LENGTH : 0);
			// set the end index to be as expected + the line separator's length if we have already consumed it
			end = start + length - (skipLineSeparator ? LINE_SEPARATOR_LENGTH : 0);
			// use "substring" to allow any remain chars to be less than the length.
			if (end >= xmlString.length()) {
				end = xmlString.length();
			}
			previousLineEndsWithSeparator = skipLineSeparator;
		}
		return rv.toArray(new String[rv.size()]);
	}

}
