package com.qualara.mgmt.server;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;

import org.exolab.castor.xml.Marshaller;

import com.qualara.execution.xml.Executable;
import com.qualara.execution.xml.Input;
import com.qualara.execution.xml.Job;
import com.qualara.execution.xml.Node;
import com.qualara.execution.xml.NodeItem;
import com.qualara.execution.xml.Output;
import com.qualara.execution.xml.ScheduleParameters;
import com.qualara.execution.xml.types.InputSystemTypeType;
import com.qualara.execution.xml.types.OutputSystemTypeType;
import com.qualara.mgmt.content.core.model.AdaptableFile;
import com.qualara.mgmt.content.core.model.AdaptableFolder;
import com.qualara.mgmt.content.core.model.AdaptableResource;
import com.qualara.mgmt.content.core.model.AdaptableTopic;
import com.qualara.mgmt.content.core.model.ContentManagementServer;
import com.qualara.mgmt.content.core.model.CredentialsDefinition;
import com.qualara.mgmt.content.core.model.MessageDomainDefinition;
import com.qualara.mgmt.content.core.model.ServerClusterDefinition;
import com.qualara.mgmt.content.core.service.ContentService;
import com.qualara.mgmt.prms.core.model.AdaptableJob;
import com.qualara.mgmt.prms.core.model.RemoteProcessServerDefinition;
import com.qualara.process.scheduling.EventCluster;
import com.qualara.process.scheduling.MessageDrivenJob;
import com.qualara.process.scheduling.Schedule;
import com.qualara.repository.RepositoryException;
import com.qualara.repository.ResourceAlreadyExistsException;
import com.qualara.repository.ResourceNotFoundException;
import com.qualara.repository.schema.AppliesTo;
import com.qualara.repository.schema.Constraint;
import com.qualara.repository.schema.CustomProperty;
import com.qualara.repository.schema.File;
import com.qualara.repository.schema.FileApplicable;
import com.qualara.repository.schema.Freeform;
import com.qualara.repository.schema.IdentificationSpecifier;
import com.qualara.repository.schema.Identifier;
import com.qualara.repository.schema.MetadataBase;
import com.qualara.repository.schema.MimeType;
import com.qualara.repository.schema.Resource;
import com.qualara.repository.schema.ResourceID;
import com.qualara.repository.schema.ResourcePath;
import com.qualara.repository.schema.SecureLabel;
import com.qualara.repository.schema.Select;
import com.qualara.repository.schema.Title;
import com.qualara.repository.schema.Version;
import com.qualara.repository.schema.types.FreeformType;
import com.qualara.repository.schema.types.HierarchyType;
import com.qualara.repository.schema.types.PermissionType;
import com.qualara.security.schema.ProviderInfo;

/**
 * Stand-in for the server: the content service over the {@link Repository}. Files of the job MIME
 * type are answered as jobs, definition files as the definitions their MIME type or folder makes
 * them. Definitions are kept in folders under "/.definitions" (a file in its Servers folder is a
 * remote process server, one in Server Clusters a server cluster); custom properties and secured
 * labels are read from the state folder's customproperties.properties and securelabels.properties.
 * A resource's meta.properties may hold acl.USER (or acl.everyone)=READ|WRITE|DELETE|MODIFY_ACL; one
 * without any gives every user every permission.
 */
public class ContentServer extends StandInService implements ContentService
{
	static final String JOB_EXTENSION = ".job"; //$NON-NLS-1$

	/** The scheme of repository URIs, as the client's artifacts and step templates name it. */
	static final String SCHEME = "spsscr"; //$NON-NLS-1$

	private static final String DEFINITIONS = "/.definitions/"; //$NON-NLS-1$

	private static final String SERVERS = DEFINITIONS + "Servers"; //$NON-NLS-1$

	private static final String SERVER_CLUSTERS = DEFINITIONS + "Server Clusters"; //$NON-NLS-1$

	private static final String GENERIC_EXECUTOR = "com.qualara.work.generic.GenericExecutor"; //$NON-NLS-1$

	Repository getRepository()
	{
		return Repository.get();
	}

	@Override
	public ContentManagementServer getContentManagementServer()
	{
		return (ContentManagementServer)i_server;
	}

	/**
	 * @return the model object of a version of a folder or file
	 */
	AdaptableResource toAdaptable(String path, int version, Object parent)
	{
		Repository repository = getRepository();
		Properties meta = repository.getMeta(path);
		boolean folder = repository.isFolder(path);
		Resource resource = folder ? new Resource() : new File();
		ResourceID id = new ResourceID();
		id.setValue(meta.getProperty("id")); //$NON-NLS-1$
		resource.setResourceID(id);
		ResourcePath resourcePath = new ResourcePath();
		resourcePath.setValue(path);
		resourcePath.setHierarchyType(HierarchyType.FOLDER);
		resource.setResourcePath(resourcePath);
		Title title = new Title();
		title.setValue(path.equals("/") ? i_server.getName() : Repository.nameOf(path)); //$NON-NLS-1$
		resource.setTitle(title);
		PermissionType permission = getPermission(meta);
		resource.setCanWrite(permission.compareTo(PermissionType.WRITE) >= 0);
		resource.setCanDelete(permission.compareTo(PermissionType.DELETE) >= 0);
		Version bean = new Version();
		if (folder)
		{
			bean.setLatest(true);
			resource.setVersion(bean);
			return new AdaptableFolder(getContentManagementServer(), parent, resource);
		}
		bean.setMarker(Integer.toString(version));
		for (String label : repository.getLabels(path, version))
		{
			bean.addLabel(label);
		}
		bean.setLatest(version == repository.getVersionCount(path));
		resource.setVersion(bean);
		String mime = repository.getMimeType(path);
		MimeType mimeType = new MimeType();
		mimeType.setValue(mime);
		File file = (File)resource;
		file.setMimeType(mimeType);
		if (Repository.JOB_MIME_TYPE.equals(mime))
		{
			return new AdaptableJob(getContentManagementServer(), parent, file);
		}
		if (MessageDomainDefinition.MIME_TYPE.equals(mime))
		{
			return new MessageDomainDefinition(getContentManagementServer(), parent, file);
		}
		if (CredentialsDefinition.MIME_TYPE.equals(mime))
		{
			return new CredentialsDefinition(getContentManagementServer(), parent, file);
		}
		if (Repository.parentOf(path).equals(SERVERS) && (parent == null || parent instanceof AdaptableFolder))
		{
			return new RemoteProcessServerDefinition(getContentManagementServer(), (AdaptableFolder)parent, file);
		}
		if (Repository.parentOf(path).equals(SERVER_CLUSTERS))
		{
			return new ServerClusterDefinition(getContentManagementServer(), parent, file);
		}
		return new AdaptableFile(getContentManagementServer(), parent, file);
	}

	private PermissionType getPermission(Properties meta)
	{
		String own = meta.getProperty("acl." + getUser()); //$NON-NLS-1$
		String everyone = meta.getProperty("acl.everyone"); //$NON-NLS-1$
		boolean hasAcl = false;
		for (String name : meta.stringPropertyNames())
		{
			hasAcl |= name.startsWith("acl."); //$NON-NLS-1$
		}
		return own != null ? PermissionType.valueOf(own.trim()) : everyone != null ? PermissionType.valueOf(everyone.trim())
			: hasAcl ? PermissionType.READ : PermissionType.MODIFY_ACL;
	}

	/**
	 * @return the version of a file that a model object stands for
	 */
	int versionOf(AdaptableResource resource) throws ResourceNotFoundException
	{
		String path = pathOf(resource);
		Version version = resource.getVersion();
		if (version == null || (version.hasLatest() && version.isLatest()))
		{
			return getRepository().getVersionCount(path);
		}
		int found = getRepository().findVersion(path, version.getMarker() != null ? version.getMarker()
			: version.getLabelCount() > 0 ? version.getLabel(0) : null);
		if (found == 0)
		{
			throw new ResourceNotFoundException("No such version of " + path); //$NON-NLS-1$
		}
		return found;
	}

	/**
	 * @return the current path of a model object, found by its id when it has moved
	 */
	String pathOf(AdaptableResource resource) throws ResourceNotFoundException
	{
		String path = resource.getResourcePath() != null ? Repository.normalize(resource.getResourcePath().getValue()) : null;
		String id = resource.getResourceID() != null ? resource.getResourceID().getValue() : null;
		if (path != null && getRepository().exists(path) && (id == null || id.equals(getRepository().getId(path))))
		{
			return path;
		}
		String found = id != null ? getRepository().findById(id) : null;
		if (found == null)
		{
			throw new ResourceNotFoundException("No resource " + (path != null ? path : id)); //$NON-NLS-1$
		}
		return found;
	}

	/**
	 * @return the path and version an identification names (resource id or path, and a version by
	 *         latest, label or marker)
	 */
	private Object[] find(IdentificationSpecifier specifier) throws ResourceNotFoundException
	{
		Identifier identifier = specifier.getIdentifier();
		String path = identifier instanceof ResourcePath ? Repository.normalize(identifier.getValue()) : getRepository().findById(identifier.getValue());
		if (path == null || !getRepository().exists(path))
		{
			throw new ResourceNotFoundException("No resource " + identifier.getValue()); //$NON-NLS-1$
		}
		Version version = specifier.getVersion();
		int number = getRepository().isFolder(path) ? 1 : version == null || version.isLatest() ? getRepository().getVersionCount(path)
			: getRepository().findVersion(path, version.getMarker() != null ? version.getMarker() : version.getLabelCount() > 0 ? version.getLabel(0) : null);
		if (number == 0)
		{
			throw new ResourceNotFoundException("No version " + (version.getLabelCount() > 0 ? version.getLabel(0) : version.getMarker()) //$NON-NLS-1$
				+ " of " + path); //$NON-NLS-1$
		}
		return new Object[] { path, Integer.valueOf(number) };
	}

	private AdaptableResource latest(String path, Object parent)
	{
		return toAdaptable(path, getRepository().isFolder(path) ? 1 : getRepository().getVersionCount(path), parent);
	}

	@Override
	public AdaptableFolder getRootFolder()
	{
		return (AdaptableFolder)latest("/", i_server); //$NON-NLS-1$
	}

	@Override
	public AdaptableResource[] getFolderChildren(AdaptableFolder folder) throws RepositoryException
	{
		List<AdaptableResource> children = new ArrayList<AdaptableResource>();
		for (String path : getRepository().getChildren(pathOf(folder)))
		{
			children.add(latest(path, folder));
		}
		return children.toArray(new AdaptableResource[children.size()]);
	}

	@Override
	public AdaptableResource getResourceFromPath(HierarchyType hierarchyType, String path)
	{
		String normalized = Repository.normalize(path);
		return hierarchyType == HierarchyType.FOLDER && getRepository().exists(normalized) ? latest(normalized, null) : null;
	}

	@Override
	public AdaptableResource[] getAdaptableResources(String[] resourceIds, String[] markers)
	{
		AdaptableResource[] result = new AdaptableResource[resourceIds.length];
		for (int i = 0; i < resourceIds.length; i++)
		{
			String path = resourceIds[i] != null ? getRepository().findById(resourceIds[i]) : null;
			int version = path == null ? 0 : getRepository().isFolder(path) ? 1 : getRepository().findVersion(path, markers[i]);
			result[i] = version == 0 ? null : toAdaptable(path, version, null);
		}
		return result;
	}

	@Override
	public AdaptableResource getResourceByResourceImplementationId(String id) throws RepositoryException
	{
		// a job's event cluster has the id of the job's file
		String path = getRepository().findById(id);
		if (path == null)
		{
			throw new ResourceNotFoundException("No job " + id); //$NON-NLS-1$
		}
		return latest(path, null);
	}

	@Override
	public IdentificationSpecifier getIdentificationSpecifierFromEventExecutionID(String id) throws RepositoryException
	{
		JobEngine.Execution execution = JobEngine.get().find(id);
		String resourceId = execution != null ? execution.i_jobId : id;
		if (getRepository().findById(resourceId) == null)
		{
			throw new ResourceNotFoundException("No job for " + id); //$NON-NLS-1$
		}
		IdentificationSpecifier specifier = new IdentificationSpecifier();
		ResourceID identifier = new ResourceID();
		identifier.setValue(resourceId);
		specifier.setIdentifier(identifier);
		Version version = new Version();
		if (execution != null)
		{
			version.setMarker(Integer.toString(execution.i_version));
		}
		else
		{
			version.setLatest(true);
		}
		specifier.setVersion(version);
		return specifier;
	}

	@Override
	public Resource[] getResources(IdentificationSpecifier[] identificationSpecifiers, MetadataBase[] requiredFields) throws RepositoryException
	{
		Resource[] result = new Resource[identificationSpecifiers.length];
		for (int i = 0; i < result.length; i++)
		{
			Object[] found = find(identificationSpecifiers[i]);
			result[i] = toAdaptable((String)found[0], (Integer)found[1], null).getResource();
		}
		return result;
	}

	@Override
	public void fillParentChain(AdaptableResource resource) throws RepositoryException
	{
		String path = pathOf(resource);
		if (path.equals("/")) //$NON-NLS-1$
		{
			resource.setParent(i_server);
			return;
		}
		AdaptableResource child = resource;
		for (String parent = Repository.parentOf(path);; parent = Repository.parentOf(parent))
		{
			AdaptableResource folder = latest(parent, null);
			child.setParent(folder);
			if (parent.equals("/")) //$NON-NLS-1$
			{
				folder.setParent(i_server);
				return;
			}
			child = folder;
		}
	}

	@Override
	public AdaptableFile getLatest(AdaptableFile file) throws RepositoryException
	{
		String path = pathOf(file);
		return (AdaptableFile)toAdaptable(path, getRepository().getVersionCount(path), file.getParent());
	}

	@Override
	public AdaptableFile[] getAllVersions(AdaptableFile file) throws RepositoryException
	{
		String path = pathOf(file);
		AdaptableFile[] versions = new AdaptableFile[getRepository().getVersionCount(path)];
		for (int v = 1; v <= versions.length; v++)
		{
			versions[v - 1] = (AdaptableFile)toAdaptable(path, v, file.getParent());
		}
		return versions;
	}

	/**
	 * The content of a job is answered with the job's schedules and message-based jobs, and with
	 * the id of the job's file as the event cluster's id.
	 */
	@Override
	public InputStream getContent(AdaptableFile file) throws RepositoryException
	{
		String path = pathOf(file);
		try
		{
			byte[] content = getRepository().getContent(path, versionOf(file));
			if (Repository.JOB_MIME_TYPE.equals(getRepository().getMimeType(path)) && content.length > 0)
			{
				EventCluster cluster = EventCluster.unmarshal(new InputStreamReader(new ByteArrayInputStream(content), StandardCharsets.UTF_8));
				cluster.setUuid(getRepository().getId(path));
				List<Schedule> schedules = new ArrayList<Schedule>();
				List<MessageDrivenJob> messageDriven = new ArrayList<MessageDrivenJob>();
				for (Schedules.Entry entry : Schedules.get().getEntries())
				{
					if (entry.i_jobPath.equals(path))
					{
						Object schedule = Schedules.read(entry);
						if (schedule instanceof Schedule)
						{
							schedules.add((Schedule)schedule);
						}
						else
						{
							messageDriven.add((MessageDrivenJob)schedule);
						}
					}
				}
				cluster.setSchedule(schedules.toArray(new Schedule[schedules.size()]));
				cluster.setMessageBasedSchedule(messageDriven.toArray(new MessageDrivenJob[messageDriven.size()]));
				StringWriter xml = new StringWriter();
				cluster.marshal(xml);
				content = xml.toString().getBytes(StandardCharsets.UTF_8);
			}
			return new ByteArrayInputStream(content);
		}
		catch (Exception e)
		{
			throw failure("Cannot read " + path, e); //$NON-NLS-1$
		}
	}

	static RepositoryException failure(String message, Exception cause)
	{
		if (cause instanceof RepositoryException)
		{
			return (RepositoryException)cause;
		}
		RepositoryException exception = new RepositoryException(message + ": " + cause.getMessage()); //$NON-NLS-1$
		exception.initCause(cause);
		return exception;
	}

	private static byte[] read(InputStream content) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		content.transferTo(out);
		content.close();
		return out.toByteArray();
	}

	@Override
	public AdaptableFile createNewVersion(AdaptableFile file, InputStream content) throws RepositoryException
	{
		String path = pathOf(file);
		if (!file.getCanWrite())
		{
			throw new RepositoryException("No permission to write " + path); //$NON-NLS-1$
		}
		try
		{
			int version = getRepository().addVersion(path, read(content), getUser());
			return (AdaptableFile)toAdaptable(path, version, file.getParent());
		}
		catch (IOException e)
		{
			throw failure("Cannot save " + path, e); //$NON-NLS-1$
		}
	}

	@Override
	public void copyResource(AdaptableResource resource, AdaptableFolder folder, String name) throws RepositoryException
	{
		String target = child(pathOf(folder), name);
		try
		{
			getRepository().copy(pathOf(resource), target);
		}
		catch (IOException e)
		{
			throw failure("Cannot copy to " + target, e); //$NON-NLS-1$
		}
	}

	@Override
	public void renameResource(AdaptableResource resource, String name) throws RepositoryException
	{
		String path = pathOf(resource);
		String target = child(Repository.parentOf(path), name);
		try
		{
			getRepository().move(path, target);
			JobEngine.get().moved(path, target);
			Schedules.get().moved(path, target);
		}
		catch (IOException e)
		{
			throw failure("Cannot rename " + path, e); //$NON-NLS-1$
		}
	}

	@Override
	public void makeLocalCopy(AdaptableFile file, java.io.File target) throws RepositoryException
	{
		try
		{
			Files.write(target.toPath(), read(getContent(file)));
		}
		catch (IOException e)
		{
			throw failure("Cannot write " + target, e); //$NON-NLS-1$
		}
	}

	@Override
	public String[] getVersionLabels(IdentificationSpecifier identificationSpecifier) throws RepositoryException
	{
		String path = (String)find(identificationSpecifier)[0];
		TreeSet<String> labels = new TreeSet<String>();
		for (int v = 1; v <= getRepository().getVersionCount(path); v++)
		{
			labels.addAll(getRepository().getLabels(path, v));
		}
		return labels.toArray(new String[labels.size()]);
	}

	@Override
	public String[] findAllLabels()
	{
		TreeSet<String> labels = new TreeSet<String>();
		for (String path : getRepository().getAllFiles("/")) //$NON-NLS-1$
		{
			for (int v = 1; v <= getRepository().getVersionCount(path); v++)
			{
				labels.addAll(getRepository().getLabels(path, v));
			}
		}
		return labels.toArray(new String[labels.size()]);
	}

	/**
	 * The "execute" template of a file is a step template that takes the file's version from the
	 * repository as its input and runs it.
	 */
	@Override
	public String getTemplate(IdentificationSpecifier identificationSpecifier, String action) throws RepositoryException
	{
		Object[] found = find(identificationSpecifier);
		String path = (String)found[0];
		String mime = getRepository().getMimeType(path);
		if (!"execute".equals(action) || getRepository().isFolder(path)) //$NON-NLS-1$
		{
			throw new RepositoryException("No " + action + " template for " + path); //$NON-NLS-1$ //$NON-NLS-2$
		}
		Job job = new Job();
		job.setJavaClass(GENERIC_EXECUTOR);
		job.setRepositoryId(getRepository().getId(path));
		job.setMarker(found[1].toString());
		job.setRepositoryUrl(uriOf(path, (Integer)found[1]));
		ScheduleParameters parameters = new ScheduleParameters();
		parameters.setContentType(mime);
		// the input as the job editor's file step reads it: the file at the version label asked
		// for (none: LATEST), copied into the step's working directory (its target)
		Version version = identificationSpecifier.getVersion();
		Input input = new Input();
		input.setObjectType("Generic.Input.File"); //$NON-NLS-1$
		input.setName(Repository.nameOf(path));
		input.setSystemType(InputSystemTypeType.REPOSITORY);
		Output target = new Output();
		target.setObjectType("Generic.Input.File.Target"); //$NON-NLS-1$
		target.setName(Repository.nameOf(path));
		target.setSystemType(OutputSystemTypeType.ANY);
		try
		{
			input.setValue(new URI(SCHEME, i_server.getHost(), path, version != null && version.getLabelCount() > 0 ? "l." + version.getLabel(0) : null).toString()); //$NON-NLS-1$ //$NON-NLS-2$
			target.setValue(new URI("file", "", "/${workingDirectory}/" + Repository.nameOf(path), null).toString()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		catch (java.net.URISyntaxException e)
		{
			throw new IllegalArgumentException(path, e);
		}
		NodeItem targetItem = new NodeItem();
		targetItem.setOutput(target);
		Node targetNode = new Node();
		targetNode.setObjectType("Generic.Input.File.Target"); //$NON-NLS-1$
		targetNode.setName(Repository.nameOf(path));
		targetNode.addNodeItem(targetItem);
		input.addNode(targetNode);
		NodeItem item = new NodeItem();
		item.setInput(input);
		Node inputs = new Node();
		inputs.setName(Repository.nameOf(path));
		inputs.setObjectType("Generic.Input"); //$NON-NLS-1$
		inputs.addNodeItem(item);
		parameters.addNode(inputs);
		Node outputs = new Node();
		outputs.setName("Outputs"); //$NON-NLS-1$
		outputs.setObjectType("Generic.Output"); //$NON-NLS-1$
		parameters.addNode(outputs);
		Executable executable = new Executable();
		executable.setName("generic"); //$NON-NLS-1$
		executable.setCommandLine((mime.equals("application/x-bat") ? "cmd /c " : mime.startsWith("application/x-sh") ? "sh " : "") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			+ Repository.nameOf(path));
		parameters.setExecutable(executable);
		job.setScheduleParameters(parameters);
		StringWriter xml = new StringWriter();
		try
		{
			Marshaller.marshal(job, xml);
		}
		catch (Exception e)
		{
			throw failure("Cannot write the template of " + path, e); //$NON-NLS-1$
		}
		return xml.toString();
	}

	/**
	 * @return the repository URI of a version of a file: spsscr://host/path#m.marker
	 */
	String uriOf(String path, int version)
	{
		try
		{
			return new URI(SCHEME, i_server.getHost(), path, "m." + version).toString(); //$NON-NLS-1$
		}
		catch (java.net.URISyntaxException e)
		{
			throw new IllegalArgumentException(path, e);
		}
	}

	/**
	 * Resolves scheme://host/path, with #l.label or #m.marker for a version, or ?id=ID.
	 */
	@Override
	public AdaptableResource resolveSpsscr(URI uri) throws RepositoryException
	{
		String query = uri.getQuery();
		String path = query != null && query.startsWith("id=") ? getRepository().findById(query.substring(3)) : Repository.normalize(uri.getPath()); //$NON-NLS-1$
		if (path == null || !getRepository().exists(path))
		{
			throw new ResourceNotFoundException("Nothing at " + uri); //$NON-NLS-1$
		}
		String fragment = uri.getFragment();
		int version = getRepository().isFolder(path) ? 1 : getRepository().findVersion(path, fragment != null && fragment.length() > 2 ? fragment.substring(2) : null);
		if (version == 0)
		{
			throw new ResourceNotFoundException("No version " + fragment + " of " + path); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return toAdaptable(path, version, null);
	}

	@Override
	public String getMimeTypeForExtension(String extension)
	{
		return Repository.mimeTypeFromName("file" + extension); //$NON-NLS-1$
	}

	/**
	 * Topics are the folders under /.definitions/Topics.
	 */
	@Override
	public AdaptableTopic[] getTopics() throws RepositoryException
	{
		AdaptableFolder topics = definitionFolder("Topics"); //$NON-NLS-1$
		List<AdaptableTopic> result = new ArrayList<AdaptableTopic>();
		for (String path : getRepository().getChildren(pathOf(topics)))
		{
			result.add(new AdaptableTopic(getContentManagementServer(), topics, latest(path, null).getResource()));
		}
		return result.toArray(new AdaptableTopic[result.size()]);
	}

	@Override
	public ProviderInfo[] getSecurityProviders()
	{
		ProviderInfo provider = new ProviderInfo();
		provider.setProviderID("Local"); //$NON-NLS-1$
		provider.setProviderDomain(i_server.getHost());
		return new ProviderInfo[] { provider };
	}

	private Properties stateFile(String name) throws RepositoryException
	{
		Properties properties = new Properties();
		java.io.File file = new java.io.File(getRepository().getStateFolder(), name);
		if (file.exists())
		{
			try (InputStream in = Files.newInputStream(file.toPath()))
			{
				properties.load(in);
			}
			catch (IOException e)
			{
				throw failure("Cannot read " + file, e); //$NON-NLS-1$
			}
		}
		return properties;
	}

	/**
	 * Custom properties are ID.label, ID.type (STRING, NUMBER, DATE, BOOLEAN, SELECT,
	 * MULTISELECT), ID.values (of a selection, comma separated) and ID.mimeTypes (the files they
	 * apply to; none: every file) in customproperties.properties.
	 */
	@Override
	public CustomProperty[] getCustomProperties() throws RepositoryException
	{
		Properties settings = stateFile("customproperties.properties"); //$NON-NLS-1$
		List<CustomProperty> result = new ArrayList<CustomProperty>();
		for (String key : new TreeSet<String>(settings.stringPropertyNames()))
		{
			if (key.endsWith(".type")) //$NON-NLS-1$
			{
				String id = key.substring(0, key.length() - 5);
				String type = settings.getProperty(key).trim();
				CustomProperty property = new CustomProperty();
				property.setIdentifier(id);
				property.setLabel(settings.getProperty(id + ".label", id)); //$NON-NLS-1$
				Constraint constraint = new Constraint();
				if (type.endsWith("SELECT")) //$NON-NLS-1$
				{
					Select select = new Select();
					select.setMultipleSelect(type.equals("MULTISELECT")); //$NON-NLS-1$
					select.setSelectionValue(Repository.split(settings.getProperty(id + ".values")).toArray(new String[0])); //$NON-NLS-1$
					constraint.setSelect(select);
				}
				else
				{
					Freeform freeform = new Freeform();
					freeform.setType(FreeformType.valueOf(type));
					constraint.setFreeform(freeform);
				}
				property.setConstraint(constraint);
				AppliesTo appliesTo = new AppliesTo();
				FileApplicable files = new FileApplicable();
				files.setMIMEType(Repository.split(settings.getProperty(id + ".mimeTypes")).toArray(new String[0])); //$NON-NLS-1$
				appliesTo.setFileApplicable(files);
				property.setAppliesTo(appliesTo);
				result.add(property);
			}
		}
		return result.toArray(new CustomProperty[result.size()]);
	}

	/**
	 * Secured labels are the keys of securelabels.properties.
	 */
	@Override
	public SecureLabel[] getLabelSecurity() throws RepositoryException
	{
		List<SecureLabel> result = new ArrayList<SecureLabel>();
		for (String label : new TreeSet<String>(stateFile("securelabels.properties").stringPropertyNames())) //$NON-NLS-1$
		{
			SecureLabel secureLabel = new SecureLabel();
			secureLabel.setLabel(label);
			result.add(secureLabel);
		}
		return result.toArray(new SecureLabel[result.size()]);
	}

	private AdaptableFolder definitionFolder(String name) throws RepositoryException
	{
		String path = DEFINITIONS + name;
		try
		{
			if (!getRepository().isFolder(path))
			{
				getRepository().createFolder(path, getUser());
			}
		}
		catch (IOException e)
		{
			throw failure("Cannot create " + path, e); //$NON-NLS-1$
		}
		return (AdaptableFolder)latest(path, null);
	}

	@Override
	public AdaptableFolder getServerConfigurationFolder() throws RepositoryException
	{
		return definitionFolder(Repository.nameOf(SERVERS));
	}

	@Override
	public AdaptableFolder getServerClusterConfigurationFolder() throws RepositoryException
	{
		return definitionFolder(Repository.nameOf(SERVER_CLUSTERS));
	}

	@Override
	public AdaptableFolder getMessageDomainConfigurationFolder() throws RepositoryException
	{
		return definitionFolder("Message Domains"); //$NON-NLS-1$
	}

	@Override
	public AdaptableFolder getCredentialsConfigurationFolder() throws RepositoryException
	{
		return definitionFolder("Credentials"); //$NON-NLS-1$
	}

	@Override
	public AdaptableFile createFile(AdaptableFolder folder, String name, String mimeType, InputStream content) throws RepositoryException
	{
		return (AdaptableFile)create(folder, name, mimeType, content, new Properties());
	}

	/**
	 * @return the path of a new resource of the name in the folder; a name holding a path separator
	 *         or of a resource there already is refused
	 */
	private String child(String folder, String name) throws RepositoryException
	{
		if (name.indexOf('/') >= 0 || name.indexOf('\\') >= 0)
		{
			throw new RepositoryException("The name " + name + " holds a path separator (/ or \\)"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		String path = Repository.child(folder, name);
		if (getRepository().exists(path))
		{
			throw new ResourceAlreadyExistsException("A resource named " + name + " already exists in " + folder); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return path;
	}

	/**
	 * Creates a file with its first version and metadata.
	 */
	AdaptableResource create(AdaptableFolder folder, String name, String mimeType, InputStream content, Properties meta) throws RepositoryException
	{
		String path = child(pathOf(folder), name);
		if (!folder.getCanWrite())
		{
			throw new RepositoryException("No permission to write in " + pathOf(folder)); //$NON-NLS-1$
		}
		try
		{
			getRepository().addVersion(path, read(content), getUser());
			Properties stored = getRepository().getMeta(path);
			stored.putAll(meta);
			if (mimeType != null)
			{
				stored.setProperty("mime", mimeType); //$NON-NLS-1$
			}
			getRepository().saveMeta(path, stored);
		}
		catch (IOException e)
		{
			throw failure("Cannot create " + path, e); //$NON-NLS-1$
		}
		return latest(path, folder);
	}

	/**
	 * @return the name of the resource (such as a credential or message domain) with the id, or null
	 */
	String getName(String id)
	{
		String path = id != null ? getRepository().findById(id) : null;
		return path != null ? Repository.nameOf(path) : null;
	}
}
