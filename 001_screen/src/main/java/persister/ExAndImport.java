/*
 * Exports a test definition, with the rows of its dependent tables, to an XML stream and imports
 * such a stream back into the database. On export, each table named in exportTables is read
 * through its persister into a map keyed by table name and written by XMLhelper.map2XML. When ZIP
 * output is chosen, that XML becomes the first entry "testbaum.tb", and the test's file documents
 * follow as entries under "fileDocuments/". On import, a leading "PK" marks a ZIP, the map is read
 * back, and the Test row is written first. Old sub-table rows are then deleted and the lists are
 * inserted in exportTables order inside one transaction, after which file documents are replaced.
 * A ProgressMonitor is optional, and any import step can be canceled through it.
 */
package persister;

import entity.FileDocument;
import entity.GraphicsConfig;
import entity.Subtest;
import entity.Test;
import entity.TreeNode;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.swing.JOptionPane;
import javax.swing.ProgressMonitor;

import util.FileUtil;
import util.XMLhelper;

public class ExAndImport {
	
	/**
	 * Entry-name prefix for file documents; the import only handles entries under it and strips it
	 * to get the stored file name.
	 */
	private static final String FILE_DOCUMENTS_ZIP_DIR = "fileDocuments/";
	
	/**
	 * Defines both the XML map keys and the insert order on import; deleteAllSubTablesOfTest walks
	 * it backwards. "Test" is handled separately in both directions.
	 */
	static  String[] exportTables = {	"Test", 
								"IdiosyncraticText", 
					  
								"Instruction", 
								"AnswerScale", 
								"AnswerScalePoint", 
								"Item", 
								"TreeNode", 

								"Subtest", 
								"SubtestItem", 
								"SubtestNormValue", 
								"ZPT_FB_Beschreibung",
								"GraphicsConfig"								 // Darstellungskonfiguration
								 
	};
	
	public static void exportTest(PersisterFactory pf, Test test, String fileName) {
		exportTest(pf, test, fileName, null);
	}
	
	/**
	 * A ".tb" name gives plain XML and any other name gives a ZIP, e.g. "a.zip" or even "a.xml".
	 * Write errors are shown in a dialog instead of being thrown.
	 */
	public static void exportTest(PersisterFactory pf, Test test, String fileName, String testNameSuffix) {

		try {
			FileOutputStream file = new FileOutputStream( fileName);
			boolean exportAsZip = !fileName.endsWith(".tb"); 	// files ending in '.tb' are written without ZIP compression
			writeTest(pf, test, file, testNameSuffix, exportAsZip);
			file.flush();
			System.out.println("exportTest: close ..."); 
			file.close();
		} 
		catch (IOException ex) {
			JOptionPane.showMessageDialog(null, "Fehler beim Export:\n"+ex.getMessage(),"Export-Fehler", JOptionPane.ERROR_MESSAGE);
		}
	}
		
	/**
	 * Always produces the ZIP form in memory; unlike the other overloads, IOExceptions reach the
	 * caller.
	 */
	public static byte[] exportTest(PersisterFactory pf, Test test) throws IOException {

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writeTest(pf, test, out, null, true);
		return out.toByteArray();
	}
	
	public static void exportTest(PersisterFactory pf, Test test, OutputStream out) {
		exportTest(pf, test, out, null, true);
	}

	/**
	 * 
	 * @param pf
	 * @param test
	 * @param out
	 * @param testNameSuffix
	 * @param exportAsZip define, if export output stream should be wrapped by ZipOutputStream with embedded file-documents
	 */
	public static void exportTest(PersisterFactory pf, Test test, OutputStream out, String testNameSuffix, boolean exportAsZip) {
		// The caller gets no sign of failure; the stack trace is only printed inside writeTest.
		try {
			writeTest(pf, test, out, testNameSuffix, exportAsZip);
		}
		catch (IOException e) {
			// already printed by writeTest
		}
	}

	/**
	 * Closes the stream it is given on success, so callers must not write to it afterwards.
	 */
	private static void writeTest(PersisterFactory pf, Test test, OutputStream out, String testNameSuffix, boolean exportAsZip) throws IOException {
		try {
			if (exportAsZip) {
				ZipOutputStream zout  = new ZipOutputStream(out);
				// From here on, table export, flush and close all go through the ZIP stream, and
				// closing it also closes the caller's stream.
				out = zout;
				ZipEntry entry = new ZipEntry("testbaum.tb");
				entry.setComment("Die Testbaum-Basisdaten der Testdefinition inkl. Items, Antwortskalen, Subtests, etc.");  
				zout.putNextEntry( entry );
			}
			exportTestBasicTables(pf, test, out, testNameSuffix);  // inkl. flush
			
			if (exportAsZip) {
				ZipOutputStream zout = (ZipOutputStream) out;
				// The XML entry must be closed before file documents are appended, because the
				// import requires testbaum.tb to be the first entry.
				zout.closeEntry();
				exportTestFileDocuments (pf, test, zout);
				zout.finish(); 
			}
			
			out.flush();
			out.close();			
		} 
		catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	private static void exportTestFileDocuments (PersisterFactory pf, Test test, ZipOutputStream zout) throws IOException {
		FileDocumentPersister fdp = pf.getFileDocumentPersister();
		List <FileDocument> files = fdp.retrieveAllOfTest(test);
		for (FileDocument fileDoc : files) {
			
			// Two documents with the same file name would make putNextEntry throw a ZipException.
			ZipEntry entry = new ZipEntry( FILE_DOCUMENTS_ZIP_DIR+fileDoc.dbFileName );
			entry.setComment(fileDoc.dbFileDescription);
			// ZipInputStream reads only local headers, which carry no entry comment, so the import
			// takes the description from these extra bytes (default charset).
			entry.setExtra(fileDoc.dbFileDescription.getBytes());
			zout.putNextEntry( entry );
			FileUtil.copyFile2Stream(fileDoc.getFileData() ,zout);
			zout.closeEntry();
		}		
	}
	
	private static void exportTestBasicTables(PersisterFactory pf, Test test, OutputStream out, String testNameSuffix) {
		 
		// A null suffix leaves the exported test name unchanged.
		if (testNameSuffix==null) testNameSuffix="";
		Test theTestEntity=null;
		String originalTestName=null;
		
		Map testMap = new HashMap();
		for (int i = 0,n=exportTables.length; i < n; i++) {
			BasePersister p = pf.getPersister( exportTables[i]);
			List l = p.retrieveAllOfTest(test);
 
			if (exportTables[i].equals("Test")) {
				// Assumes the Test persister returns at least one row. The suffix is set on the
				// entity only for the XML and undone after map2XML, e.g. "Angst" plus " (Kopie)"
				// is written as "Angst (Kopie)".
				theTestEntity = (Test) l.get(0);
				originalTestName = theTestEntity.dbTestName;
				theTestEntity.dbTestName = originalTestName + testNameSuffix;
			}
			
			testMap.put(exportTables[i], l);
		}		
 
		// replaces the control characters 28 and 30 by blanks; closing is left to the caller
		FilterOutputStream filterOut = new FilterOutputStream(out) {
										@Override 
										public void write(byte[] b) throws IOException {
											// Routing the one-argument form through the
											// three-argument one makes both array writes apply the
											// same replacement.
											write(b,0,b.length);
										}
										@Override 
										public void write(byte[] b, int off, int len) throws IOException {
											for (int i = 0,n=b.length; i < n; i++) {
												if (b[i]==28 || b[i]==30) b[i]=' ';
											}
											// Writes the range in one call to the wrapped stream
											// instead of FilterOutputStream's default of one write
											// per byte.
											out.write(b, off, len);
										}
										@Override 
										public void write(int b) throws IOException {
											if (b==28 || b==30) b=' ';
											super.write(b);
										}
										// Leaving out open is what lets writeTest close the ZIP
										// entry and append file documents after the XML.
										@Override 
										public void close() throws IOException {
											// nothing
										}
									};
			
		XMLhelper.map2XML(testMap, filterOut);
		if (theTestEntity != null) {
			theTestEntity.dbTestName = originalTestName;
		}

		try {
			System.out.println("exportTest: flush ..."); 
			// Flush errors are only printed and are not passed on to writeTest.
			filterOut.flush();
		}
		catch (IOException e) {
			e.printStackTrace();
		}

	}
	
	public static long importTest(PersisterFactory pf, long testId,  String fileName, ProgressMonitor pm) {
		return importTest(pf, testId, fileName, pm, null, null);		
	}
	
	public static long importTest(PersisterFactory pf, long testId,  String fileName, ProgressMonitor pm, String testShortLabel, String testSPSSLabel) {
		InputStream fin;
		try {
			fin = new FileInputStream(fileName);
			// If the file cannot be opened, the testId passed in is returned unchanged.
			testId = importTest(pf, testId, fin, pm, testShortLabel, testSPSSLabel);
			fin.close();
		} 
		catch (IOException ex) {
			ex.printStackTrace(System.err);
		}
		return testId;
	}
	
	public static long importTest(PersisterFactory pf, long testId,  InputStream fin, ProgressMonitor pm) {
		return importTest(pf, testId, fin, pm, null, null);		
	}

	/**
	 * A testId of 0 imports a new test, and any other value overwrites that test; the resulting id
	 * is returned. Errors end in a dialog, not an exception.
	 */
	public static long importTest(PersisterFactory pf, long testId,  InputStream fin, ProgressMonitor pm, String testShortLabel, String testSPSSLabel) {
		try {
			boolean zip = false;
			fin = new BufferedInputStream(fin);
			// mark/reset lets the two-byte sniff leave the stream untouched. A plain XML file
			// starts with '<', so zip stays false; a stream shorter than two bytes also counts as
			// plain.
			fin.mark(2);
			byte[] zipHeader = new byte[2];
			int cnt = fin.read(zipHeader);
			fin.reset();
			if (cnt == 2 && zipHeader[0]=='P' && zipHeader[1]=='K') {
				zip = true;
			}
			ZipInputStream zin = null;
			if (zip) 
			{
				zin = new ZipInputStream(fin);
				fin = zin;
				ZipEntry e = zin.getNextEntry();
				// A wrong first entry raises an IllegalArgumentException, which the catch below
				// shows in a dialog.
				if (!e.getName().equals("testbaum.tb") ) {
					throw new IllegalArgumentException("Ungültiges Import-Format. Datei testbaum.tb muss erste Datei in " +
							"der ZIP-komprimierten Import-Datei sein.");
				}
			}
			// For a ZIP, fin is now the ZipInputStream, so XML reading stops at the end of the
			// testbaum.tb entry.
			testId = importTestBasicTables(pf, testId, fin, pm, testShortLabel, testSPSSLabel);
			
			if (zip && (pm == null || !pm.isCanceled())) 
			{
				// The archive's documents replace all existing ones. This runs after the table
				// import has already committed or rolled back, so it is not part of that
				// transaction.
				pf.getFileDocumentPersister().deleteAllOfTest(testId);
				zin.closeEntry();
				FileDocumentPersister fdp = pf.getFileDocumentPersister();
				ZipEntry e;
				
				while ((e = zin.getNextEntry()) != null) {
					String name = e.getName();
					if (name.startsWith(FILE_DOCUMENTS_ZIP_DIR)) {
						name = name.substring(FILE_DOCUMENTS_ZIP_DIR.length());
						if (pm != null) {
							// Uses the last of the three progress steps reserved by
							// importTestBasicTables.
							pm.setProgress(pm.getMaximum()-1);
							pm.setNote("Import von Datei-Dokument: "+name);
						}
						String comment = e.getComment();
						byte[] extraBytes = e.getExtra();
						// A missing extra field gives an empty description.
						String extra = extraBytes==null?"":new String(extraBytes);
						FileDocument fileDoc = new FileDocument();
						fileDoc.dbTestId = testId;
						fileDoc.dbFileName = name;
						fileDoc.dbFileDescription = extra;
						// Reading from zin copies only the current entry's bytes into the temp
						// file.
						fileDoc.dbFileData = FileUtil.getTempFile(FileDocument.class, 0L, name, zin);
						fdp.update(fileDoc);
						zin.closeEntry();
					}
				}
			}
			// Closing the wrapper also closes the caller's stream.
			fin.close();
		}
		catch (Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(null, ex.getClass()+": "+ex.getMessage(), "Exception", JOptionPane.ERROR_MESSAGE);
		}
		finally {
			// Runs on every path, so the monitor cannot be reused after an import.
			if (pm != null) {
				pm.close();
			}
		}
		return testId;
	}
			
	private static long importTestBasicTables(PersisterFactory pf, long testId,  InputStream fin, ProgressMonitor pm, String testShortLabel, String testSPSSLabel) {
		
		        boolean autoCommit;
		        boolean completed = false;
		try {
			// Pending work on the connection is committed first, so the rollback below undoes only
			// this import; the previous auto-commit mode is restored in the finally block.
			autoCommit = pf.getConnection().getAutoCommit();
			if (!autoCommit) {
				pf.getConnection().commit();
			}
			pf.getConnection().setAutoCommit(false);
			
			try {
				
				Map testMap = XMLhelper.XMLStream2Map( fin );
				List lt = (List) testMap.get("Test");
				Test t = (Test) lt.get(0);
				// The caller's id overrides the one in the file; later inserts use t.dbId as read
				// back after the first update.
				t.dbId = testId;
				if (testShortLabel!=null) t.dbTestShortLabel=testShortLabel;
				if (testSPSSLabel!=null) t.dbTestSPSSLabel=testSPSSLabel;
				
				// Labels are cut to 15 and 2 characters, e.g. a 20-character short label keeps its
				// first 15.
				if (t.dbTestShortLabel != null && t.dbTestShortLabel.length() > 15) {
					t.dbTestShortLabel = t.dbTestShortLabel.substring(0, 15);
				}
				if (t.dbTestSPSSLabel != null && t.dbTestSPSSLabel.length() > 2) {
					t.dbTestSPSSLabel = t.dbTestSPSSLabel.substring(0, 2);
				}
				// When updating, the name is kept only if both the stored and imported names are
				// non-null and equal; otherwise, and always for a new test, a unique name is
				// generated from it.
				if (testId != 0) {	// import of existing test (update): test name is kept if unchanged
					Test tAlt = pf.getTestPersister().retrieve(testId); 
					if (tAlt != null && (tAlt.dbTestName == null || t.dbTestName == null || !tAlt.dbTestName.equals(t.dbTestName)) ) {
						t.dbTestName = pf.getTestPersister().generateUniqueNewTestName(t.dbTestName);
					}
				}
				else {
					t.dbTestName = pf.getTestPersister().generateUniqueNewTestName(t.dbTestName);
				}
				long testInstructionNo = t.dbTestInstructionNo;
				t.dbTestInstructionNo = 0;	// erst spaeter setzen, da Instruction-Tabelle ja noch importiert werden muss (Constraints)!
	
				pf.getTestPersister().update(t);
				testId = t.dbId;
	
				// c counts inserted rows and is passed to insertMany, so progress continues across
				// tables.
				int c=0;
				if (pm != null) {
					pm.setMillisToDecideToPopup(10);
					pm.setMinimum(0);
					int l = 0;
					for (Iterator iter = testMap.values().iterator(); iter.hasNext();) {
						List tableEntries = (List) iter.next();
						l += tableEntries.size();
					}			
					// The maximum is all rows of all lists, including the single Test row, plus 3;
					// lists of 1, 40 and 9 rows give 53.
					pm.setMaximum(l + 3); // Reserve fuer Bereinigung und Datei-Dokumente				
					pm.setProgress(c);
				}
	
				// Old rows are deleted before inserting, so a re-import does not duplicate rows.
				deleteAllSubTablesOfTest(pf, t);
				
				
				for (int i=0; i<exportTables.length && (pm==null || !pm.isCanceled()); i++) {
		        	if (!exportTables[i].equals("Test")) {
		        		
		        		if (pm != null) {
		        			pm.setNote(exportTables[i]);
		        		}
		        		
		    			BasePersister p = pf.getPersister( exportTables[i]);
		
		    			// A table missing from the dump is skipped, so a dump without a
		    			// "GraphicsConfig" list still loads.
		    			List l = (List) testMap.get(exportTables[i]);		    			
		    			
		    			if (exportTables[i].equals("Subtest") && l != null) {		        			
		    				// Skipped when the dump has no "Subtest" list.
		    				trimLengthOfSubtestShortLabel (l);
		    			}
		    			
		    			if (l != null) { 
			    			List l2Insert = null;
			    			
			    			// Other tables pass once with the whole list. TreeNode is inserted
			    			// level by level: roots first, then the children of the previous
			    			// batch. Root 1, node 2 (parent 1) and node 3 (parent 2) take three
			    			// passes. Nodes that never match are reported and dropped.
			    			do {
				    			if (exportTables[i].equals("TreeNode")) {
				    				l2Insert = filterNodesWithParentNodes(l, l2Insert);
				    				if (l2Insert.isEmpty()) {
				    					System.err.println("*** Import-Datei enthält "+l.size()+" verwaiste Knoten. Diese werden nicht importiert.");
				    					break;
				    				}
				    			}
							    else { // für potentielle Endlos-Schleife
							    	l2Insert = l;
							    }
				    			
				    			p.insertMany(l2Insert, testId, pm, c); 
				    			c += l2Insert.size();			    				    			
				    			// This empties the list held in testMap as rows are inserted.
				    			l.removeAll(l2Insert);	
			    			} while (!l.isEmpty());
			    			
		    			} // l!=null
		        	}
				}
				
				t.dbTestInstructionNo = testInstructionNo; // Feld wieder entsprechend setzen
				// If the dump has no GraphicsConfig list, two default configurations are created
				// from the test's default settings.
				if (!testMap.containsKey("GraphicsConfig")) {
					GraphicsConfig gc1 = new GraphicsConfig(t.dbId, GraphicsConfig.CHART_LINE_DEFAULT_NO, "Standardeinstellung für Verlaufskurve", false, t.dbGraphicsDefaultSettings);
					pf.getGraphicsConfigPersister().update(gc1);
					GraphicsConfig gc2 = new GraphicsConfig(t.dbId, GraphicsConfig.CHART_BIPOLAR_DEFAULT_NO, "Standardeinstellung für Bipolare Darstellung", false, t.dbGraphicsDefaultSettings);
					pf.getGraphicsConfigPersister().update(gc2);
				}
				// This second update writes the instruction number back, now that the Instruction
				// rows exist.
				pf.getTestPersister().update(t);
				
				// A cancel rolls back everything, including the Test row, and skips the tree
				// cleanup.
				if (pm!=null && pm.isCanceled()) {
					pf.getConnection().rollback();
				}
				else {
					if (pm!=null) {
						pm.setProgress(pm.getMaximum()-2); // "mehr Fortschritt" wg. cleanup
						pm.setNote("Bereinigung der Baum-Struktur...");
					}
					cleanUpTest(pf, testId);
					// Reset changed, so that test "is clean" again in DB
				    pf.resetTestHasChanged(testId);
				}
				// Reached only without an exception, so any exception above causes the rollback in
				// finally.
				completed = true;
						
			}
			finally { // try-block
				// Commits only when the block completed; an exception rolls back the rows written
				// so far.
				if (!pf.getConnection().getAutoCommit()) {
					if (completed) {
						pf.getConnection().commit();
					}
					else {
						pf.getConnection().rollback();
					}
				}
				pf.getConnection().setAutoCommit(autoCommit);
			}	
			        
		}
		catch (SQLException ex1) {
			// The returned testId is whatever had been set when the error occurred.
			JOptionPane.showMessageDialog(null, ex1.getMessage(), "SQL-Exception",JOptionPane.ERROR_MESSAGE);
		}
		
		return testId;
	}

	private static void deleteAllSubTablesOfTest(PersisterFactory pf, Test t) {
		// Walks in reverse insert order, so rows of tables inserted later are deleted first.
		for (int i=exportTables.length-1; i>=0; i--) {
        	if (!exportTables[i].equals("Test")) {
    			 BasePersister p = pf.getPersister( exportTables[i]);
    			 p.deleteAllOfTest(t.dbId);
        	}
		}
	}
	
	/**
	 * Keeps the order of nodeList. A null parentNodes means the first pass, which keeps only root
	 * nodes.
	 */
	private static List<TreeNode> filterNodesWithParentNodes(List nodeList, List parentNodes) {
		List<TreeNode> filteredList = new ArrayList<TreeNode>();
		for (Object nodeAsObject : nodeList) {
			TreeNode node = (TreeNode) nodeAsObject;
			if (isSubNode(node,parentNodes)) {
				filteredList.add(node);
			}
		}
		return filteredList;
	}
	
	/**
	 * Matches a node's dbSuperNodeNo against each parent's dbTreeNodeNo in turn.
	 */
	private static boolean isSubNode(TreeNode node, List parentNodes){
		if (parentNodes==null) {
			if (node.dbSuperNodeNo==0) { // Basis-Fall: root-node, bei dem Super-Node nicht gesetzt werden soll
				return true;
			}
			else {
				return false;
			}
		}
		else {
			for (Iterator iter = parentNodes.iterator(); iter.hasNext();) {
				Object parentNodeAsObject = iter.next();
				TreeNode parentNode = (TreeNode) parentNodeAsObject;
				if (node.dbSuperNodeNo==parentNode.dbTreeNodeNo) {
					return true;
				}
			}
			return false;
		}
	}

	private static void trimLengthOfSubtestShortLabel(List<Subtest> l) {
		for (Subtest subtest : l) {
			// Labels longer than 5 characters are cut, e.g. "Angst1" becomes "Angst".
			if (subtest.dbSubtestLabel != null && subtest.dbSubtestLabel.length() > 5) {
				subtest.dbSubtestLabel = subtest.dbSubtestLabel.substring(0, 5);
			}
		}
	}
	 	
	/**
	 * The import calls this only after a load that was not canceled.
	 */
	public static int cleanUpTest(PersisterFactory pf, long testId) {
		return pf.getTreeNodePersister().cleanTestTreeStructure(testId);
	}
		
}
