package com.qualara.mgmt.prms.ui.work.template;

import com.qualara.execution.xml.types.InputSystemTypeType;
import com.qualara.execution.xml.types.OutputSystemTypeType;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Utility class for URI related templates
 */
@PRMSuiCopyright (
		"\r\n" +
		"\r\n" +
		"Licensed Materials - Property of Example Corp\r\n" +
		"\r\n" +
		"Example Corp Products: Collaboration and Deployment Services\r\n" +
		"\r\n" +
		"© Copyright Example Corp. 2000, 2011\r\n" +
		"\r\n" +
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\n" +
		"Schedule Contract with Example Corp.\r\n" +
		"\r\n" )
public class TemplatePath
{
    private static final Logger c_log = Logger.getLogger(TemplatePath.class);

    // Sentinel path meaning discard output. It never parses to a URI, so location and filename
    // read as "" and version as null.
    public static final String OUTPUT_DISCARD = "spss-discard";
    public static final String SCHEME_FILE = "file";
    public static final String SCHEME_SPSSCR = "spsscr";

    public static final String TIMESTAMP_MACRO = "${TIMESTAMP}";

    // Repository versions are stored as the URI fragment with this prefix, e.g. version "1.0" is
    // written as "#l.1.0".
    private static final String VERSION_LABEL_PREFIX = "l.";
    private static final int SYSTEM_RESTRICTION_ANY = 0;
    private static final int SYSTEM_RESTRICTION_REPOSITORY = 1;
    private static final int SYSTEM_RESTRICTION_FILESYSTEM = 2;

    private String i_path;
    // Stays 0 (any system) when the restriction matches none of the three cases.
    private int i_systemRestriction;

    /**
     * Create an TemplatePath with the given string and output restriction.
     *
     * @param path The path to wrap
     * @param systemRestriction Output system restriction
     */
    public TemplatePath(String path, OutputSystemTypeType systemRestriction)
    {
        i_path = path;
        // Output paths have spaces encoded so they parse as a URI, e.g. "my out/a.txt" becomes
        // "my%20out/a.txt". URI.getPath decodes them again, so getters return the spaced form.
        if (i_path != null && i_path.contains(" "))
            i_path = path.replaceAll(" ", "%20");

        // systemRestriction must not be null.
        if (systemRestriction.equals(OutputSystemTypeType.ANY))
        {
            i_systemRestriction = SYSTEM_RESTRICTION_ANY;
        }
        else if (systemRestriction.equals(OutputSystemTypeType.FILESYSTEM))
        {
            i_systemRestriction = SYSTEM_RESTRICTION_FILESYSTEM;
        }
        else if (systemRestriction.equals(OutputSystemTypeType.REPOSITORY))
        {
            i_systemRestriction = SYSTEM_RESTRICTION_REPOSITORY;
        }
    }

    /**
     * Create an TemplatePath with the given string and input restriction.
     *
     * @param path The path to wrap
     * @param systemRestriction Input system restriction
     */
    public TemplatePath(String path, InputSystemTypeType systemRestriction)
    {
        // Input paths are kept raw; one that fails to parse only gets a URI under a repository or
        // filesystem restriction.
        i_path = path;

        if (systemRestriction.equals(InputSystemTypeType.ANY))
        {
            i_systemRestriction = SYSTEM_RESTRICTION_ANY;
        }
        else if (systemRestriction.equals(InputSystemTypeType.FILESYSTEM))
        {
            i_systemRestriction = SYSTEM_RESTRICTION_FILESYSTEM;
        }
        else if (systemRestriction.equals(InputSystemTypeType.REPOSITORY))
        {
            i_systemRestriction = SYSTEM_RESTRICTION_REPOSITORY;
        }
    }

    /**
     * Get the location of the file without the filename. The location is used
     * to browse to the folder.
     *
     * @return
     */
    public String getLocation()
    {
        URI uri = getURI(i_path);
        if (uri == null)
        {
            return "";
        }

        // Fall back to the whole URI when it has no path part
        String path = (uri.getPath() == null)? uri.toString() : uri.getPath();

        return extractLocation(path);
    }

    public boolean setLocation(String value)
    {
        // Only the location changes; the current system, filename and version are reused.
        return setURI(getSystem(), value, getFilename(), getVersion());
    }

    public boolean setLocation(String system, String location, String filename)
    {
        return setURI(system, location, filename, getVersion());
    }

    /**
     * Determine whether the location contains a timestamp macro, e.g.
     * ${TIMESTAMP}.
     *
     * @return <code>true</code> if location ends with timestamp macro,
     *         <code>false</code> otherwise
     */
    public boolean locationHasTimestampMacro()
    {
        String location = getLocation();
        // Only a trailing macro counts: "/out/${TIMESTAMP}" is true, "/out/${TIMESTAMP}/sub" is
        // false.
        return location.endsWith(TIMESTAMP_MACRO);
    }

    /**
     * Get the location of the file without the filename, for display. Absolute
     * file URIs are shown as platform paths.
     *
     * @return
     */
    public String getDisplayableLocation()
    {
        if (isDiscardOutput())
        {
            return Messages.getString("TemplatePath.discard");
        }

        URI uri = getURI(i_path);
        if (uri == null)
        {
            return "";
        }
        String path;
        // Only absolute file URIs are turned into platform paths; repository and relative paths
        // are shown as URI paths.
        if (uri.isAbsolute() && SCHEME_FILE.equals(uri.getScheme()))
        {
            // Convert the URI path to a platform path
            File file = new File(uri.getPath());
            path = file.getPath();
        }
        else
        {
            // Fall back to the whole URI when it has no path part
            path = (uri.getPath() == null)? uri.toString() : uri.getPath();
        }

        String location = extractLocation(path);
        return location;
    }

    /**
     * Get the filename
     *
     * @return
     */
    public String getFilename()
    {
        URI uri = getURI(i_path);
        if (uri == null)
        {
            return "";
        }

        // Fall back to the whole URI when it has no path part
        String path = (uri.getPath() == null)? uri.toString() : uri.getPath();

        return extractFilename(path);
    }

    public boolean setFilename(String value)
    {
        return setURI(getSystem(), getLocation(), value, getVersion());
    }

    /**
     * Get the version label, may be <code>null</code>, i.e. not specified.
     *
     * @return
     */
    public String getVersion()
    {
        URI uri = getURI(i_path);
        if (uri == null)
        {
            return null;
        }

        String fragment = uri.getFragment();
        // The first two characters are dropped as the prefix: "l.1.0" gives "1.0". A fragment of
        // two characters or fewer counts as no version.
        if (fragment != null && fragment.length() > 2)
        {
            return fragment.substring(VERSION_LABEL_PREFIX.length());
        }
        else
        {
            return null;
        }
    }

    public boolean setVersion(String value)
    {
        // Only repository URIs carry the version; for file paths it is dropped when the URI is
        // rebuilt.
        return setURI(getSystem(), getLocation(), getFilename(), value);
    }

    /**
     * Get the system part
     *
     * @return
     */
    public String getSystem()
    {
        // A restriction fixes the system regardless of the stored path. With no restriction the
        // scheme comes from the path and is null for a relative path.
        if (getSystemRestriction() == SYSTEM_RESTRICTION_REPOSITORY)
        {
            return SCHEME_SPSSCR;
        }
        else if (getSystemRestriction() == SYSTEM_RESTRICTION_FILESYSTEM)
        {
            return SCHEME_FILE;
        }

        URI uri = getURI(i_path);
        if (uri == null)
        {
            // No URI retrieved, return empty string
            return "";
        }

        String scheme = uri.getScheme();
        return scheme;
    }

    public boolean setSystem(String value)
    {
        // A repository restriction accepts only spsscr, null included in what it rejects. A
        // filesystem restriction lets null through, and null is then treated as file.
        if (getSystemRestriction() == SYSTEM_RESTRICTION_REPOSITORY
             && !SCHEME_SPSSCR.equals(value))
        {
            return false;
        }

        if (getSystemRestriction() == SYSTEM_RESTRICTION_FILESYSTEM
             && value != null && !SCHEME_FILE.equals(value))
        {
            return false;
        }
        // Any other scheme returns false and leaves the path unchanged.
        if (SCHEME_SPSSCR.equals(value) || SCHEME_FILE.equals(value))
        {
            return setURI(value, getLocation(), getFilename(), getVersion());
        }
        else if (value == null)
        {
            // TODO: treating this as "file" for compatibility, should these
            // values be added into the original URI instead?
            return setURI(SCHEME_FILE, getLocation(), getFilename(), getVersion());
        }
        return false;
    }

    private URI getURI(String value)
    {
        // value must not be null.
        if (isDiscard(value))
        {
            return null;
        }

        URI uri = null;
        try
        {
            uri = new URI(value);
            return uri;
        }
        catch (URISyntaxException e)
        {
            // Can't parse the location string as possibly containing user info, try to escape
            try
            {
                // The multi-argument URI constructor quotes characters the single-string parser
                // rejects. With no restriction the scheme is unknown, so no fallback is tried and
                // null is returned.
                if (getSystemRestriction() == SYSTEM_RESTRICTION_REPOSITORY)
                {
                    uri = new URI(SCHEME_SPSSCR, "", value, null);
                    return uri;
                }
                else if (getSystemRestriction() == SYSTEM_RESTRICTION_FILESYSTEM)
                {
                    uri = new URI(SCHEME_FILE, "", value, null);
                    return uri;
                }
            }
            catch (URISyntaxException ex)
            {
                ex.printStackTrace();
            }
        }

        return null;
    }

    private boolean isDiscard(String value)
    {
        return value.equals(OUTPUT_DISCARD);
    }

    /**
     * Put the system, location/file name and version together for a new URI structure.
     *
     * @param system The scheme to use (spsscr/file...)
     * @param location The location part
     * @param filename The filename part
     * @param version The version part
     * @return
     */
    private boolean setURI(String system, String location, String filename,
            String version)
    {
        // Location and filename are joined with the platform separator and converted to forward
        // slashes later.
        File path = combineLocationFilename(location, filename);

        // If we have ridiculous characters in the file name we will be rejected
        try
        {
            URI uri = null;

            // We could have a repository URI, so URI semantics should lead the operation
            if (SCHEME_SPSSCR.equals(system))
            {
                // The version prefix is added only for repository URIs; a null version leaves the
                // URI without a fragment.
                version = (version == null)? null : VERSION_LABEL_PREFIX + version;
                uri = new URI(system, "", convertToURIPath(path), version);
            }
            else if (SCHEME_FILE.equals(system) || system == null)
            {
                // If we got a relative path, just keep everything relative
                if (path.isAbsolute())
                {
                    // File.toURI gives a "file:" URI and appends a trailing slash when the path
                    // names an existing directory.
                    uri = path.toURI();
                }
                else
                {
                    String uriPath = convertToURIPath(path);
                    // On Windows a leading-slash path without a drive is not absolute for File, so
                    // it is recognised here and kept as an absolute file URI.
                    if (isUnixAbsolutePath(uriPath))
                    {
                        // Unix-style absolute path
                        uri = new URI(SCHEME_FILE, "", uriPath, null);
                    }
                    else
                    {
                        // Relative path without scheme
                        uri = new URI(null, null, uriPath, null);
                    }
                }
            }

            // Null here means the system was neither spsscr, file nor null.
            if (uri == null)
            {
                return false;
            }

            // The stored path is replaced only on success; every failure leaves it as it was.
            i_path = uri.toString();

            if (c_log.isDebugEnabled())
            {
                c_log.debug("Template URI: " + i_path);
            }

            return true;
        }
        catch (URISyntaxException e)
        {
            c_log.error("Output name is invalid", e);
        }

        return false;
    }

    private boolean isUnixAbsolutePath(String path)
    {
        return path.startsWith("/");
    }

    private File combineLocationFilename(String location, String filename)
    {
        // An empty or null location gives a relative path made of the filename alone.
        if (location == null || location.length() == 0)
            return new File(filename);

        return new File(location, filename);
    }

    private String convertToURIPath(File filePath)
    {
        String path = filePath.getPath();

        // Only platforms whose separator is a backslash need converting.
        if (File.separatorChar == '\\')
        {
            // URI paths always use forward slashes
            path = path.replaceAll("\\\\", "/");
        }
        return path;
    }

    /**
     * Extract the location part from a URI
     *
     * @param path
     * @return
     */
    private String extractLocation(String path)
    {
        int index;
        String location;

        // Both separators count, so mixed paths work, e.g. "C:\out/a.txt" splits after "C:\out".
        index = getFilenameIndex(path);
        if (index < 0)
            return "";

        location = path.substring(0, index).trim();

        // Keep the separator for a root or drive location
        if (location.length() == 0 || location.endsWith(":"))
            location = path.substring(0, index + 1).trim();

        return location;
    }

    /**
     * Extract the filename part from a URI
     *
     * @param path
     * @return
     */
    private String extractFilename(String path)
    {
        int index;

        index = getFilenameIndex(path);
        // With no separator, the whole path is the filename and the location is "".
        if (index < 0)
            return path;

        return path.substring(index + 1);
    }

    /**
     * Find the index of the last path separator, which precedes the filename
     * in the given URI.
     *
     * @param path
     * @return
     */
    private int getFilenameIndex(String path)
    {
        int forwardIndex;
        int backwardIndex;

        forwardIndex = path.lastIndexOf('/');
        backwardIndex = path.lastIndexOf('\\');

        return Math.max(forwardIndex, backwardIndex);
    }

    /**
     * Sets the current output location into discard mode
     */
    public void setDiscardOutput()
    {
        i_path = OUTPUT_DISCARD;
    }

    /**
     * Check to see if the current location is pointing to discard output.
     *
     * @return Tests if the output is to be discarded
     */
    public boolean isDiscardOutput()
    {
        return isDiscard(i_path);
    }

    private int getSystemRestriction()
    {
        return i_systemRestriction;
    }

    /**
     * Get the raw underlying output path as string
     *
     * @return
     */
    public String getPath()
    {
        return i_path;
    }

    /**
     * Validate filename against illegal characters.
     *
     * @param filename
     * @return
     */
    public static boolean isValidFilename ( final String filename )
    {
        // The pattern is compiled on every call; filename must not be null.
        Pattern p = Pattern.compile(REGEX_INVALID_FILENAME_CHARS);
        Matcher matcher = p.matcher(filename);
        return !matcher.find();
    }

    /**
     * Strip filename from illegal characters.
     *
     * @param filename
     * @return
     */
    public static String stripValidFilename ( final String filename )
    {
        // Every disallowed character is removed, e.g. "a:b/c?.txt" becomes "abc.txt".
        return filename.replaceAll(REGEX_INVALID_FILENAME_CHARS, "");
    }

    public static final String WORKINGDIRECTORY = "/${workingDirectory}";

    // Disallowed: both file separators, ? < > : * | ", plus @ and ;. Because ':' is included, a
    // drive prefix is rejected as well.
    private static final String REGEX_INVALID_FILENAME_CHARS =
        "[/\\\\"                      // Remove/ \ (file separators)
        + "?<>:*|\""                  // Remove ? < > : * | "
        + "@"
        + ";"
        + "]+";
}
