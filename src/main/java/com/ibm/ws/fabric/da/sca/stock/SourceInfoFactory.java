/*
 * Parses fabric URIs into SourceInfo values by splitting them in three stages: first on "://" for
 * the scheme, then on "#" for the local id, then on "/" for the path segments. The segment at
 * index 5 picks the branch. For "endpoint" and "policy", the segments and fragment fill a
 * ShreddedUriSourceInfo, decoding each stored segment with decode. For "isolation", the result is
 * an empty SynthesizedSourceInfo. Any mismatch in shape or a malformed escape yields null rather
 * than an exception.
 */
package com.ibm.ws.fabric.da.sca.stock;

import com.ibm.websphere.fabric.types.SourceInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Pattern;

/**
 * Creates instances of SourceInfo from shredded fabric URIs.
 */
public final class SourceInfoFactory {

    /**
     * Pattern.split drops trailing empty strings, so a URI ending in "#" splits into one piece and
     * fails the length checks below.
     */
    private static final Pattern schemePattern = Pattern.compile("://");
    private static final Pattern fragmentPattern = Pattern.compile("#");
    private static final Pattern partPattern = Pattern.compile("/");

    /**
     * Not instantiable.
     */
    private SourceInfoFactory() {}

    /**
     * Create an instance of SourceInfo from a shredded URI of the form:
     * <blockquote> fabric://solution/solutionVersion/application/applicationVersion/project/type/path[/...]#localId
     * </blockquote>
     * where type is <code>endpoint</code>, <code>policy</code> or <code>isolation</code>.
     * 
     * @param uri the URI with which to create the SourceInfo
     * @return a new SourceInfo, or <code>null</code> if an appropriate representation could not be derived.
     */
    @SuppressWarnings("boxing")
    public static SourceInfo createFromShreddedUri(String uri) {

        if (uri == null)
            return null;

        // Exactly two pieces are required, so a second "://" anywhere in the URI makes it fail.
        String[] schemeSplit = schemePattern.split(uri);
        // 2 parts
        if (schemeSplit.length != 2)
            return null;
        // check for magic scheme
        if (!"fabric".equals(schemeSplit[0]))
            return null;

        String[] fragmentSplit = fragmentPattern.split(schemeSplit[1]);
        // not allowing more than 1 #
        if (fragmentSplit.length != 2)
            return null;

        // Continuing the example gives seven segments: s, 1, a, 2, p, endpoint, x.
        String[] parts = partPattern.split(fragmentSplit[0]);
        if (parts.length < 6)
            return null;
        // Index 5 is safe to read because at least six segments were just checked.
        String type = parts[5];

        // An isolation URI needs eight segments and the fragment exactly "policy"; none of its
        // segments are decoded or kept.
        if ("isolation".equals(type)) {
            if (parts.length != 8)
                return null;
            // check the fragment type
            if (!"policy".equals(fragmentSplit[1]))
                return null;
            return new SynthesizedSourceInfo();
        } else if ("endpoint".equals(type)) {
            // The endpoint form has a single artifact segment after the type, seven segments in
            // all.
            if (parts.length != 7)
                return null;
        } else if (!"policy".equals(type)) {
            return null;
        } else {
            // The policy form needs eight segments, but only index 6 is stored as the artifact
            // path below.
            if (parts.length != 8)
                return null;
        }

        // it's one of the 2 supported url patterns of fabric:/...
        ShreddedUriSourceInfo si = new ShreddedUriSourceInfo();
        // Index 5, the type, is skipped; every other stored segment is percent-decoded.
        try {
            si.setSolutionName(decode(parts[0]));
            si.setSolutionVersion(decode(parts[1]));
            si.setApplicationName(decode(parts[2]));
            si.setApplicationVersion(decode(parts[3]));
            si.setProjectName(decode(parts[4]));
            si.setArtifactPath(decode(parts[6]));
        } catch (IllegalArgumentException e) {
            // URLDecoder throws IllegalArgumentException for a bad escape such as "%zz", which
            // rejects the whole URI.
            return null;
        }
        // The local id is stored as written, without decoding.
        si.setLocalId(fragmentSplit[1]);
        return si;
    }

    /**
     * UTF-8 is a charset every Java platform must support, so the fallback to the raw string is
     * not reached in practice.
     */
    private static String decode(String s) {
        String decoded = s;
        try {
            decoded = URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // ignore
        }
        return decoded;
    }

    /**
     * SourceInfo parsed from a shredded fabric URI.
     */
    private static class ShreddedUriSourceInfo extends SourceInfo {

        private String _solutionName;
        private String _solutionVersion;
        private String _applicationName;
        private String _applicationVersion;
        private String _projectName;
        private String _artifactPath;
        private String _localId;

        public String getSolutionName() {
            return _solutionName;
        }

        private void setSolutionName(String solutionName) {
            _solutionName = solutionName;
        }

        public String getSolutionVersion() {
            return _solutionVersion;
        }

        private void setSolutionVersion(String solutionVersion) {
            _solutionVersion = solutionVersion;
        }

        public String getApplicationName() {
            return _applicationName;
        }

        private void setApplicationName(String applicationName) {
            _applicationName = applicationName;
        }

        public String getApplicationVersion() {
            return _applicationVersion;
        }

        private void setApplicationVersion(String applicationVersion) {
            _applicationVersion = applicationVersion;
        }

        public String getProjectName() {
            return _projectName;
        }

        private void setProjectName(String projectName) {
            _projectName = projectName;
        }

        public String getArtifactPath() {
            return _artifactPath;
        }

        private void setArtifactPath(String artifactPath) {
            _artifactPath = artifactPath;
        }

        public String getLocalId() {
            return _localId;
        }

        private void setLocalId(String localId) {
            _localId = localId;
        }

        public boolean isSynthesized() {
            return false;
        }

        /**
         * @see java.lang.Object#toString()
         */
        public String toString() {
            // The example URI renders as "s@1:a@2:p:x:id;".
            StringBuilder sb = new StringBuilder();
            sb.append(_solutionName).append('@');
            sb.append(_solutionVersion).append(':');
            sb.append(_applicationName).append('@');
            sb.append(_applicationVersion).append(':');
            sb.append(_projectName).append(':');
            sb.append(_artifactPath).append(':');
            sb.append(_localId).append(';');
            return sb.toString();
        }
    }

    /**
     * A source info about which we know nothing
     */
    private static class SynthesizedSourceInfo extends SourceInfo {

        /**
         * This is the only state the class carries; every other SourceInfo field is left at
         * whatever the base class provides.
         */
        public boolean isSynthesized() {
            return true;
        }

        /**
         * @see java.lang.Object#toString()
         */
        public java.lang.String toString() {
            return "SYNTHESIZED";
        }
    }
}
