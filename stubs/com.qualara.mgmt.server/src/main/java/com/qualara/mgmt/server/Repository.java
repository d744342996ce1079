package com.qualara.mgmt.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import org.eclipse.core.runtime.Platform;

/**
 * Stand-in for the server: the content repository, kept in a data folder so that a restart keeps
 * it. Folders are folders of the data folder and the plain file holds the newest version of a
 * repository file; a file copied in by hand is a repository file with one version. The metadata
 * of a file and its older version contents live in a hidden side folder ".NAME.meta" beside it
 * (meta.properties and one file per older version, named by its number); a folder keeps its own
 * in ".folder.properties". Paths are repository paths such as "/Jobs/nightly.job", "/" being the
 * root. The data folder is the system property com.qualara.mgmt.server.data, by default the
 * folder "repository" of the workspace (the instance location), or ~/.qualara-repository outside
 * OSGi. The MIME type of a file is the one it was created with, else the system property
 * com.qualara.mgmt.server.mime.EXTENSION, else the server's own (job, bat, cmd), else the one the
 * JDK knows for its name.
 */
final class Repository
{
	static final String DATA_FOLDER_SETTING = "com.qualara.mgmt.server.data"; //$NON-NLS-1$

	private static final String META_SUFFIX = ".meta"; //$NON-NLS-1$

	private static final String META_FILE = "meta.properties"; //$NON-NLS-1$

	private static final String FOLDER_META = ".folder.properties"; //$NON-NLS-1$

	static final String JOB_MIME_TYPE = "application/x-vnd.qualara-job"; //$NON-NLS-1$

	/**
	 * The MIME types of the server's own kinds of file and of the scripts a file step runs.
	 */
	private static final Map<String, String> c_types = Map.of("job", JOB_MIME_TYPE, "bat", "application/x-bat", "cmd", "application/x-bat"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

	private static Repository c_instance;

	private final File i_root;

	private Repository(File root)
	{
		i_root = root;
		i_root.mkdirs();
	}

	/**
	 * @return the repository of the data folder named by the setting
	 */
	static synchronized Repository get()
	{
		File root = dataFolder();
		if (c_instance == null || !c_instance.i_root.equals(root))
		{
			c_instance = new Repository(root);
		}
		return c_instance;
	}

	private static File dataFolder()
	{
		String setting = System.getProperty(DATA_FOLDER_SETTING);
		if (setting != null && setting.length() > 0)
		{
			return new File(setting);
		}
		if (Platform.isRunning() && Platform.getInstanceLocation() != null && Platform.getInstanceLocation().getURL() != null)
		{
			return new File(Platform.getInstanceLocation().getURL().getFile(), "repository"); //$NON-NLS-1$
		}
		return new File(System.getProperty("user.home"), ".qualara-repository"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * @return the folder the server keeps its own state in (executions, schedules, settings)
	 */
	File getStateFolder()
	{
		File folder = new File(i_root, ".server"); //$NON-NLS-1$
		folder.mkdirs();
		return folder;
	}

	File toFile(String path)
	{
		return new File(i_root, normalize(path));
	}

	static String normalize(String path)
	{
		String p = path == null ? "" : path.replace('\\', '/').trim(); //$NON-NLS-1$
		while (p.endsWith("/")) //$NON-NLS-1$
		{
			p = p.substring(0, p.length() - 1);
		}
		return p.startsWith("/") ? p : "/" + p; //$NON-NLS-1$ //$NON-NLS-2$
	}

	static String parentOf(String path)
	{
		String p = normalize(path);
		int slash = p.lastIndexOf('/');
		return slash <= 0 ? "/" : p.substring(0, slash); //$NON-NLS-1$
	}

	static String nameOf(String path)
	{
		String p = normalize(path);
		return p.substring(p.lastIndexOf('/') + 1);
	}

	static String child(String folder, String name)
	{
		String f = normalize(folder);
		return (f.equals("/") ? "" : f) + "/" + name; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	synchronized boolean exists(String path)
	{
		return toFile(path).exists();
	}

	synchronized boolean isFolder(String path)
	{
		return toFile(path).isDirectory();
	}

	/**
	 * @return the paths of the folders and files in a folder, folders first, each sorted by name;
	 *         hidden entries (names starting with a dot) are the server's own
	 */
	synchronized List<String> getChildren(String folder)
	{
		List<String> folders = new ArrayList<String>();
		List<String> files = new ArrayList<String>();
		String[] names = toFile(folder).list();
		if (names != null)
		{
			Arrays.sort(names, String.CASE_INSENSITIVE_ORDER);
			for (String name : names)
			{
				if (!name.startsWith(".")) //$NON-NLS-1$
				{
					String path = child(folder, name);
					(isFolder(path) ? folders : files).add(path);
				}
			}
		}
		folders.addAll(files);
		return folders;
	}

	/**
	 * @return the paths of every file under a folder, at any depth
	 */
	synchronized List<String> getAllFiles(String folder)
	{
		List<String> result = new ArrayList<String>();
		for (String path : getChildren(folder))
		{
			if (isFolder(path))
			{
				result.addAll(getAllFiles(path));
			}
			else
			{
				result.add(path);
			}
		}
		return result;
	}

	synchronized void createFolder(String path, String user) throws IOException
	{
		File folder = toFile(path);
		if (!folder.mkdirs() && !folder.isDirectory())
		{
			throw new IOException("Cannot create folder " + path); //$NON-NLS-1$
		}
		Properties meta = getMeta(path);
		meta.setProperty("author", user); //$NON-NLS-1$
		meta.setProperty("created", Long.toString(System.currentTimeMillis())); //$NON-NLS-1$
		saveMeta(path, meta);
	}

	private File metaFolder(String path)
	{
		File file = toFile(path);
		return new File(file.getParentFile(), "." + file.getName() + META_SUFFIX); //$NON-NLS-1$
	}

	private File metaFile(String path)
	{
		File file = toFile(path);
		return file.isDirectory() ? new File(file, FOLDER_META) : new File(metaFolder(path), META_FILE);
	}

	/**
	 * @return the metadata of a folder or file; a resource without any gets an id, and a file a
	 *         first version, both stored at once
	 */
	synchronized Properties getMeta(String path)
	{
		Properties meta = new Properties();
		File file = metaFile(path);
		if (file.exists())
		{
			try (InputStream in = new FileInputStream(file))
			{
				meta.load(in);
			}
			catch (IOException e)
			{
				throw new IllegalStateException("Cannot read the metadata of " + path, e); //$NON-NLS-1$
			}
		}
		if (meta.getProperty("id") == null && exists(path)) //$NON-NLS-1$
		{
			File content = toFile(path);
			meta.setProperty("id", UUID.randomUUID().toString()); //$NON-NLS-1$
			meta.setProperty("created", Long.toString(content.lastModified())); //$NON-NLS-1$
			if (!content.isDirectory())
			{
				meta.setProperty("versions", "1"); //$NON-NLS-1$ //$NON-NLS-2$
				meta.setProperty("v1.created", Long.toString(content.lastModified())); //$NON-NLS-1$
			}
			saveMeta(path, meta);
		}
		return meta;
	}

	synchronized void saveMeta(String path, Properties meta)
	{
		File file = metaFile(path);
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file))
		{
			meta.store(out, null);
		}
		catch (IOException e)
		{
			throw new IllegalStateException("Cannot write the metadata of " + path, e); //$NON-NLS-1$
		}
	}

	synchronized String getId(String path)
	{
		return getMeta(path).getProperty("id"); //$NON-NLS-1$
	}

	/**
	 * @return the path of the folder or file with the id, or null
	 */
	synchronized String findById(String id)
	{
		// definitions (credentials, message domains ...) are kept in the hidden /.definitions
		String found = findById("/", id); //$NON-NLS-1$
		return found != null ? found : findById("/.definitions", id); //$NON-NLS-1$
	}

	private String findById(String folder, String id)
	{
		if (id.equals(getId(folder)))
		{
			return folder;
		}
		for (String path : getChildren(folder))
		{
			String found = isFolder(path) ? findById(path, id) : (id.equals(getId(path)) ? path : null);
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}

	synchronized int getVersionCount(String path)
	{
		return Integer.parseInt(getMeta(path).getProperty("versions", "1")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * @return the content of a version (1 is the first)
	 */
	synchronized byte[] getContent(String path, int version) throws IOException
	{
		File file = version == getVersionCount(path) ? toFile(path) : new File(metaFolder(path), Integer.toString(version));
		return Files.readAllBytes(file.toPath());
	}

	/**
	 * Stores content as the newest version of a file, creating the file when it is new.
	 * @return the number of the new version
	 */
	synchronized int addVersion(String path, byte[] content, String user) throws IOException
	{
		File file = toFile(path);
		int version = 1;
		Properties meta;
		if (file.exists())
		{
			meta = getMeta(path);
			version = Integer.parseInt(meta.getProperty("versions", "1")) + 1; //$NON-NLS-1$ //$NON-NLS-2$
			Files.copy(file.toPath(), new File(metaFolder(path), Integer.toString(version - 1)).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		else
		{
			file.getParentFile().mkdirs();
			meta = new Properties();
			meta.setProperty("id", UUID.randomUUID().toString()); //$NON-NLS-1$
			meta.setProperty("created", Long.toString(System.currentTimeMillis())); //$NON-NLS-1$
			meta.setProperty("author", user); //$NON-NLS-1$
		}
		metaFolder(path).mkdirs();
		Files.write(file.toPath(), content);
		meta.setProperty("versions", Integer.toString(version)); //$NON-NLS-1$
		meta.setProperty("v" + version + ".created", Long.toString(System.currentTimeMillis())); //$NON-NLS-1$ //$NON-NLS-2$
		meta.setProperty("v" + version + ".author", user); //$NON-NLS-1$ //$NON-NLS-2$
		saveMeta(path, meta);
		return version;
	}

	/**
	 * @return the labels of a version, without LATEST (which is always the newest version)
	 */
	synchronized List<String> getLabels(String path, int version)
	{
		return split(getMeta(path).getProperty("v" + version + ".labels")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * @return the version of a file that a label, LATEST, a marker or nothing names, or 0 when
	 *         none does
	 */
	synchronized int findVersion(String path, String labelOrMarker)
	{
		int count = getVersionCount(path);
		if (labelOrMarker == null || labelOrMarker.length() == 0 || "LATEST".equals(labelOrMarker)) //$NON-NLS-1$
		{
			return count;
		}
		for (int v = count; v >= 1; v--)
		{
			if (getLabels(path, v).contains(labelOrMarker) || Integer.toString(v).equals(labelOrMarker))
			{
				return v;
			}
		}
		return 0;
	}

	/**
	 * @return the MIME type stored for a file, else the one its name implies
	 */
	synchronized String getMimeType(String path)
	{
		String stored = getMeta(path).getProperty("mime"); //$NON-NLS-1$
		return stored != null ? stored : mimeTypeFromName(nameOf(path));
	}

	static String mimeTypeFromName(String name)
	{
		String lower = name.toLowerCase();
		String extension = lower.substring(lower.lastIndexOf('.') + 1);
		String type = System.getProperty("com.qualara.mgmt.server.mime." + extension, c_types.get(extension)); //$NON-NLS-1$
		if (type == null)
		{
			type = URLConnection.guessContentTypeFromName(lower);
		}
		return type != null ? type : "application/octet-stream"; //$NON-NLS-1$
	}

	/**
	 * Moves a folder or file, with every version and its metadata, to another path.
	 */
	synchronized void move(String path, String newPath) throws IOException
	{
		checkFree(newPath);
		File meta = metaFolder(path);
		File newMeta = metaFolder(newPath);
		Files.move(toFile(path).toPath(), toFile(newPath).toPath());
		if (meta.exists())
		{
			Files.move(meta.toPath(), newMeta.toPath());
		}
	}

	/**
	 * Copies a folder or file with every version and its metadata; each copy gets an id of its own.
	 */
	synchronized void copy(String path, String newPath) throws IOException
	{
		checkFree(newPath);
		copyTree(metaFolder(path), metaFolder(newPath));
		copyTree(toFile(path), toFile(newPath));
		renewIds(newPath);
	}

	private void renewIds(String path)
	{
		Properties meta = getMeta(path);
		meta.setProperty("id", UUID.randomUUID().toString()); //$NON-NLS-1$
		saveMeta(path, meta);
		if (isFolder(path))
		{
			for (String child : getChildren(path))
			{
				renewIds(child);
			}
		}
	}

	private void checkFree(String path) throws IOException
	{
		if (exists(path))
		{
			throw new IOException("A resource already exists at " + path); //$NON-NLS-1$
		}
	}

	private static void copyTree(File from, File to) throws IOException
	{
		if (from.isDirectory())
		{
			to.mkdirs();
			for (File child : from.listFiles())
			{
				copyTree(child, new File(to, child.getName()));
			}
		}
		else if (from.exists())
		{
			Files.copy(from.toPath(), to.toPath());
		}
	}

	static List<String> split(String value)
	{
		List<String> result = new ArrayList<String>();
		if (value != null)
		{
			for (String part : value.split("[,;]")) //$NON-NLS-1$
			{
				if (part.trim().length() > 0)
				{
					result.add(part.trim());
				}
			}
		}
		return result;
	}
}
