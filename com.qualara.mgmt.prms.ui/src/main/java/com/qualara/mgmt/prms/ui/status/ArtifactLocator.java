/*
 * Parses an artifact URI string into host, port, scheme, path and a query-derived id, and tries to
 * resolve it to an AdaptableFile through a ContentService. setArtifactURI does all the parsing and
 * resolution, and both constructors run it, so the getters are filled as soon as an instance
 * exists. The path comes from the resolved file's resource path when the scheme is SCHEME_REP and
 * resolution worked; otherwise it comes from the URI path. openArtifact and downloadArtifact act
 * only on SCHEME_REP URIs. They retry resolution if it left the file null, and report failures
 * with a stack trace and an error dialog.
 */
package com.qualara.mgmt.prms.ui.status;

import com.qualara.mgmt.common.ui.MgmtUIPlugin;
import com.qualara.mgmt.content.core.model.AdaptableFile;
import com.qualara.mgmt.content.core.service.ContentService;
import com.qualara.mgmt.content.ui.view.actions.AbstractOpenActionDelegate;
import com.qualara.mgmt.prms.core.model.AdaptableJob;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;

import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

/**
 * class to hold the logical and physical
 * addressing for the artifact
 */
@PRMSuiCopyright("Copyright (c) Example Corp.")
public class ArtifactLocator {

    // parts of the artifact identifier
    public static final String SCHEME_REP =  "spsscr";   // represents repository identifier
    public static final String SCHEME_FILE = "file";     // represents file system artifact
    public static final String SCHEME_HTTP = "http";     // represents http address

    private URI                  i_artifactURI;
    private String               i_uriString;
    private String               i_host;
    private String               i_path;
    private String               i_port;
    private String               i_scheme;
    private String               i_id;
    private AdaptableFile        i_file;
    private ContentService       i_service;


    /**
     * Takes the content service from the job and passes it to the service-based constructor.
     */
    public ArtifactLocator(AdaptableJob job, String uri) throws URISyntaxException {
        this(job.getContentService(), uri);
    }

    /**
     * Constructor
     * @param service
     * @param uri
     * @throws URISyntaxException
     */
    public ArtifactLocator(ContentService service, String uri) throws URISyntaxException {
        // The service must be set first, because setArtifactURI calls it to resolve the file.
        i_service = service;
        setArtifactURI(uri);
    }


    public void setArtifactURI(String artifactURI) throws URISyntaxException {
        // If the string is not a valid URI, URISyntaxException is thrown before any field is
        // assigned.
        i_artifactURI = new URI (artifactURI);
        i_uriString   = artifactURI;
        i_host        = i_artifactURI.getHost();
        i_port        = ""+i_artifactURI.getPort();
        i_scheme      = i_artifactURI.getScheme();
        // Without a query, i_id is left as it was, which is null on a new instance.
        if (i_artifactURI.getQuery() != null)
           i_id = i_artifactURI.getQuery().substring(3); // should always be id=stuff, cut out the id part

        try {
            // Resolution is tried for every scheme. Any exception, including a failed cast, is
            // only printed, and i_file keeps its previous value.
            i_file = (AdaptableFile) i_service.resolveSpsscr(i_artifactURI);
        }
        catch(Exception e) { e.printStackTrace(); }

        // A relative URI has no scheme, hence the null check before comparing.
        if ((i_scheme!= null) && i_scheme.equals(SCHEME_REP) && (i_file != null))
            i_path = i_file.getResourcePath().getValue();
        else {
            // Passing the URI path through File rewrites it in the platform's separator form, so
            // "/tmp/a.txt" becomes "\tmp\a.txt" on Windows.
            i_path = i_artifactURI.getPath();
            File pathFile = new File(i_path);
            i_path = pathFile.toString();
        }
    }

    public URI getArtifactURI(){
        return i_artifactURI;
    }


    protected String getHost() {
        return i_host;
    }

    protected String getId(){
        return i_id;
    }

    protected String getPath(){
        return i_path;
    }

    protected String getPort(){
        return i_port;
    }

    protected String getScheme(){
        return i_scheme;
    }

    protected String getUriString(){
        return i_uriString;
    }

    /**
     * Returns the resolved file's title, or null when no file was resolved.
     */
    protected String getFileName() {
            String fileName = null;
            if (i_file != null)
                fileName = i_file.getTitle().getValue();
            return fileName;
    }

    /**
     * open artifact in a workbench
     */
    protected void openArtifact(){
        // Only spsscr artifacts open. Other schemes are silently ignored, and errors are printed and shown.
        if (SCHEME_REP.equals(i_scheme)){
            try {
                // Resolves the file lazily when the attempt in setArtifactURI left it null.
                if (i_file == null)
                    i_file = (AdaptableFile) i_service.resolveSpsscr(i_artifactURI);

                // The active workbench part serves as the context for opening the editor.
                IWorkbenchPart part =  PlatformUI.getWorkbench().getActiveWorkbenchWindow().getPartService().getActivePart();
                // The parent chain is filled on the file before the file is handed to the editor
                // opener.
                i_service.fillParentChain(i_file);
                AbstractOpenActionDelegate.openFileEditor(part, i_file);
            }
            catch (Exception e) {
                e.printStackTrace();
                MgmtUIPlugin.displayError(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
                        Messages.getString("JobHistoryTableComposite.error.openingSelected"), e); //$NON-NLS-1$
            }
        }
    }

    /**
     * download artifact to local file system
     */
    protected void downloadArtifact(File tgtFile) {

        // Only spsscr artifacts download. Other schemes leave tgtFile untouched; errors are printed
        // and shown.
        if (SCHEME_REP.equals(i_scheme)){

            try {
                if (i_file == null)
                    i_file = (AdaptableFile) i_service.resolveSpsscr(i_artifactURI);

                // Copies the resolved file's content into tgtFile through the content service.
                i_service.makeLocalCopy(i_file, tgtFile);
            }
            catch (Exception e) {
                e.printStackTrace();
                MgmtUIPlugin.displayError(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
                        Messages.getString("JobHistoryTableComposite.menu.download"), e); //$NON-NLS-1$
            }
        }
    }


    /**
     * Leaves out the raw URI string and the resolved file.
     */
    public String  toString(){
        return "i_artifactURI="    + i_artifactURI +
               " i_host="          + i_host +" i_path="     + i_path +
               " i_port="          + i_port +
               " i_scheme="        + i_scheme +
               " i_id="            + i_id;
    }
}
