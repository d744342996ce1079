package com.qualara.mgmt.content.core.service;

import java.io.InputStream;
import java.net.URI;

import javax.xml.rpc.ServiceException;

import com.qualara.mgmt.content.core.model.AdaptableFile;
import com.qualara.mgmt.content.core.model.AdaptableFolder;
import com.qualara.mgmt.content.core.model.AdaptableResource;
import com.qualara.mgmt.content.core.model.AdaptableTopic;
import com.qualara.mgmt.content.core.model.ContentManagementServer;
import com.qualara.repository.RepositoryException;
import com.qualara.repository.schema.CustomProperty;
import com.qualara.repository.schema.IdentificationSpecifier;
import com.qualara.repository.schema.MetadataBase;
import com.qualara.repository.schema.Resource;
import com.qualara.repository.schema.SecureLabel;
import com.qualara.repository.schema.types.HierarchyType;
import com.qualara.security.schema.ProviderInfo;

/**
 * The content repository of one server (service id com.qualara.mgmt.content.core.contentService):
 * folders and files with their versions, labels, templates and definitions. Repository objects are
 * answered as model objects of the server's ContentManagementServer.
 */
public interface ContentService
{
	ContentManagementServer getContentManagementServer();

	AdaptableFolder getRootFolder() throws RepositoryException, ServiceException;

	/**
	 * @return the folder's children; an empty array for an empty folder
	 */
	AdaptableResource[] getFolderChildren(AdaptableFolder folder) throws RepositoryException, ServiceException;

	AdaptableResource getResourceFromPath(HierarchyType hierarchyType, String path) throws RepositoryException, ServiceException;

	/**
	 * @return one entry per resource id, in the order given (markers pick the versions); null for one
	 *         not found
	 */
	AdaptableResource[] getAdaptableResources(String[] resourceIds, String[] markers) throws RepositoryException, ServiceException;

	/**
	 * @return the resource holding the job of the given job (event cluster) id
	 */
	AdaptableResource getResourceByResourceImplementationId(String id) throws RepositoryException, ServiceException;

	IdentificationSpecifier getIdentificationSpecifierFromEventExecutionID(String id) throws RepositoryException, ServiceException;

	Resource[] getResources(IdentificationSpecifier[] identificationSpecifiers, MetadataBase[] requiredFields) throws RepositoryException, ServiceException;

	/**
	 * Sets the parents of the resource up to the root folder, whose parent is the server.
	 */
	void fillParentChain(AdaptableResource resource) throws RepositoryException, ServiceException;

	AdaptableFile getLatest(AdaptableFile file) throws RepositoryException, ServiceException;

	AdaptableFile[] getAllVersions(AdaptableFile file) throws RepositoryException, ServiceException;

	/**
	 * @return the content of the file's version
	 */
	InputStream getContent(AdaptableFile file) throws RepositoryException, ServiceException;

	/**
	 * Saves the content as a new version of the file.
	 * 
	 * @return the new version
	 */
	AdaptableFile createNewVersion(AdaptableFile file, InputStream content) throws RepositoryException, ServiceException;

	/**
	 * Copies the resource into the folder under the name.
	 */
	void copyResource(AdaptableResource resource, AdaptableFolder folder, String name) throws RepositoryException, ServiceException;

	void renameResource(AdaptableResource resource, String name) throws RepositoryException, ServiceException;

	void makeLocalCopy(AdaptableFile file, java.io.File target) throws RepositoryException, ServiceException;

	/**
	 * @return the labels of all versions of the identified resource
	 */
	String[] getVersionLabels(IdentificationSpecifier identificationSpecifier) throws RepositoryException, ServiceException;

	/**
	 * @return every label in use in the repository
	 */
	String[] findAllLabels() throws RepositoryException, ServiceException;

	/**
	 * @return the template of the identified version of an executable file for the action, e.g.
	 *         "execute"
	 */
	String getTemplate(IdentificationSpecifier identificationSpecifier, String action) throws RepositoryException, ServiceException;

	/**
	 * @return the repository resource a repository URI points to
	 */
	AdaptableResource resolveSpsscr(URI uri) throws RepositoryException, ServiceException;

	/**
	 * @param extension the extension with its dot, e.g. ".csv"
	 * @return the MIME type the repository gives files with that extension
	 */
	String getMimeTypeForExtension(String extension) throws RepositoryException, ServiceException;

	AdaptableTopic[] getTopics() throws RepositoryException, ServiceException;

	/**
	 * @return the security providers that principals (users and groups) come from
	 */
	ProviderInfo[] getSecurityProviders() throws RepositoryException, ServiceException;

	CustomProperty[] getCustomProperties() throws RepositoryException, ServiceException;

	SecureLabel[] getLabelSecurity() throws RepositoryException, ServiceException;

	AdaptableFolder getServerConfigurationFolder() throws RepositoryException, ServiceException;

	AdaptableFolder getServerClusterConfigurationFolder() throws RepositoryException, ServiceException;

	AdaptableFolder getMessageDomainConfigurationFolder() throws RepositoryException, ServiceException;

	AdaptableFolder getCredentialsConfigurationFolder() throws RepositoryException, ServiceException;

	/**
	 * Creates a file of the MIME type in the folder, with the content as its first version.
	 * 
	 * @return the new file
	 */
	AdaptableFile createFile(AdaptableFolder folder, String name, String mimeType, InputStream content) throws RepositoryException, ServiceException;
}
