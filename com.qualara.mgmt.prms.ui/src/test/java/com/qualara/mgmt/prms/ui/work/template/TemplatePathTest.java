/*
 * Checks TemplatePath's rules without any UI: which file names are valid and how invalid
 * characters are stripped, and how a location, file name and version build a repository URI and
 * read back. It also checks how a file-system output path parses, takes a timestamp macro and
 * refuses another scheme, and how a path without a scheme stays relative until it is discarded.
 */
package com.qualara.mgmt.prms.ui.work.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.qualara.execution.xml.types.InputSystemTypeType;
import com.qualara.execution.xml.types.OutputSystemTypeType;

/** the rules of the file step's input and output paths (names, locations, versions, discard). */
public class TemplatePathTest
{
	@Test
	public void filenames()
	{
		assertTrue(TemplatePath.isValidFilename("scores 2024.csv"));
		assertFalse(TemplatePath.isValidFilename("a:b"));
		// The colon, slash and question mark are dropped, so a:b/c?.txt becomes abc.txt.
		assertEquals("abc.txt", TemplatePath.stripValidFilename("a:b/c?.txt"));
	}

	@Test
	public void locationsVersionsAndDiscard()
	{
		TemplatePath repository = new TemplatePath("", InputSystemTypeType.REPOSITORY);
		assertTrue(repository.setLocation("spsscr", "/props/in data", "scores.csv"));
		assertTrue(repository.setVersion("v1"));
		// The space is escaped as %20 in the path and the version becomes the fragment l.v1, while
		// getLocation gives the location back unescaped.
		assertEquals("spsscr:///props/in%20data/scores.csv#l.v1", repository.getPath());
		assertEquals("/props/in data", repository.getLocation());
		assertEquals("scores.csv", repository.getFilename());
		assertEquals("v1", repository.getVersion());
		// A repository path refuses the file system, as the file output below refuses spsscr.
		assertFalse(repository.setSystem("file"));

		// The constructor parses a path that holds a raw space.
		TemplatePath output = new TemplatePath("file:/data/my out/report.txt", OutputSystemTypeType.FILESYSTEM);
		assertEquals("/data/my out", output.getLocation());
		assertFalse(output.locationHasTimestampMacro());
		assertTrue(output.setLocation("/data/my out/${TIMESTAMP}"));
		assertTrue(output.locationHasTimestampMacro());
		assertTrue(output.setFilename("summary.txt"));
		assertEquals("/data/my out/${TIMESTAMP}", output.getDisplayableLocation());
		assertEquals("summary.txt", output.getFilename());
		assertFalse(output.setSystem("spsscr"));
		assertNull(output.getVersion());

		TemplatePath relative = new TemplatePath("", OutputSystemTypeType.ANY);
		assertTrue(relative.setLocation(null, "out", "r.txt"));
		// With no system the path gets no scheme and stays relative.
		assertEquals("out/r.txt", relative.getPath());
		relative.setDiscardOutput();
		assertTrue(relative.isDiscardOutput());
		// Discarding empties the location, and the displayable location shows the discard message
		// instead.
		assertEquals("", relative.getLocation());
		assertEquals(Messages.getString("TemplatePath.discard"), relative.getDisplayableLocation());
	}
}
