/*
 * JUnit tests of ManejadorArchivos and LogueadorArchivo on temporary files. One takes a file
 * through writing, reading, renaming and deleting, and then expects renaming or deleting the
 * missing file to fail. Another has six threads append to one file at once and counts the lines,
 * and the last checks the format of the log's lines.
 */
package ar.gov.drabevik.genericos.testing;

import ar.gov.drabevik.genericos.logs.LogueadorArchivo;
import ar.gov.drabevik.genericos.sistema.ManejadorArchivos;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Assert;
import org.junit.Test;

public class TestArchivos {

	@Test
	public void testEscribirLeerRenombrarBorrar() throws IOException {
		File dir = Files.createTempDirectory("genericos").toFile();
		String arch = dir + "/a.txt";
		String renombrado = dir + "/b.txt";
		// Both writes add to the file even though their last argument differs, since the expected
		// text holds both lines in order; "Señor" checks that a non-ASCII character survives
		// writing and leer.
		ManejadorArchivos.escribir_en_archivo(arch, "uno\n", true);
		ManejadorArchivos.escribir_en_archivo(arch, "Señor\n", false);
		try (FileInputStream in = new FileInputStream(arch)) {
			Assert.assertEquals("uno\nSeñor\n", ManejadorArchivos.leer(in));
		}
		ManejadorArchivos.renombrar_archivo(arch, renombrado);
		Assert.assertFalse(ManejadorArchivos.existe_archivo(arch));
		Assert.assertTrue(ManejadorArchivos.existe_archivo(renombrado));
		ManejadorArchivos.borrar_archivo(renombrado);
		Assert.assertFalse(ManejadorArchivos.existe_archivo(renombrado));
		// The file is gone now, so the test passes only if rename and delete throw IOException.
		try {
			ManejadorArchivos.renombrar_archivo(arch, renombrado);
			Assert.fail("Renombró un archivo que no existe");
		} catch (IOException ex) {}
		try {
			ManejadorArchivos.borrar_archivo(renombrado);
			Assert.fail("Borró un archivo que no existe");
		} catch (IOException ex) {}
		// delete removes a directory only when it is empty, so this relies on the file deleted
		// above.
		dir.delete();
	}

	/** Varios threads del mismo programa escriben con lock en el mismo archivo, como LogueadorArchivo. */
	@Test
	public void testEscribirConLockDesdeVariosThreads() throws Exception {
		File arch = File.createTempFile("genericos", ".txt");
		arch.deleteOnExit();
		ExecutorService threads = Executors.newFixedThreadPool(6);
		List<Future<Object>> escrituras = new ArrayList<Future<Object>>();
		// Six tasks of 100 writes each must leave exactly 6 × 100 = 600 lines, and a lost write
		// lowers that count.
		for (int i = 0; i < 6; i++)
			escrituras.add(threads.submit(() -> {
				for (int j = 0; j < 100; j++)
					ManejadorArchivos.escribir_en_archivo(arch.getPath(), "linea\n", true);
				return null;
			}));
		// get waits for each task and rethrows anything it threw, so a failed write fails the
		// test.
		for (Future<Object> escritura : escrituras)
			escritura.get();
		threads.shutdown();
		Assert.assertEquals(600, Files.readAllLines(arch.toPath()).size());
	}

	@Test
	public void testLogueadorArchivo() throws IOException {
		File arch = File.createTempFile("genericos", ".log");
		arch.deleteOnExit();
		LogueadorArchivo log = new LogueadorArchivo(arch.getPath());
		log.registrar("primero");
		log.registrar("segundo");
		String[] lineas = new String(Files.readAllBytes(arch.toPath())).split("\n");
		Assert.assertEquals(2, lineas.length);
		// Expects 2, 2 and 4 digits separated by slashes, a time with colons, then the message
		// after one space.
		Assert.assertTrue(lineas[0].matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d primero"));
		Assert.assertTrue(lineas[1].endsWith(" segundo"));
	}
}
