package persister;

import entity.FileDocument;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

import util.SQLString;

public class FileDocumentPersister extends BasePersister<FileDocument> {
	
	public FileDocumentPersister(PersisterFactory persisterFactory) {
		super(persisterFactory);
	}
	
	@Override
	protected Class getEntityClass() {
		return FileDocument.class;
	}

	/**
	 * @return name of "name-field" as defined in database
	 */
	@Override
	public String getNameFieldName() {
		return "FileName";
	}

	/**
	 * @return name of "number-field" as defined in database
	 */
	@Override
	public String getNumberFieldName() {
		return "Id"; 
	}
	
	/**
	 * imports all files which are denotated by "fileNames" and doesnt exists in destination test
	 * @param sourceTestId
	 * @param fileNames
	 * @param destTestId
	 */
	public void importFileDocuments(long sourceTestId, Collection<String> fileNames, long destTestId) {
		List <FileDocument> l = retrieveAllInFileNameCollection(sourceTestId, fileNames);
		
		List <FileDocument> existingDocs = retrieveAllInFileNameCollection(destTestId, fileNames);
		Set<String> existingDocNames = new HashSet<String>();
		for (FileDocument fileDocument : existingDocs) {
			existingDocNames.add(fileDocument.dbFileName);
		}
		
		ListIterator<FileDocument> docIter = l.listIterator();
		while (docIter.hasNext()) {
			FileDocument doc = docIter.next();
			if (existingDocNames.contains(doc.dbFileName)) {
				docIter.remove();
			}
		}
		
		insertMany(l, destTestId);		
	}

	/**
	 * retrieves all file-documents, that matches with the file name contained in the specified collection.
	 * @param testId
	 * @param fileNames 
	 * @return list
	 */
	private List<FileDocument> retrieveAllInFileNameCollection(long testId, Collection<String> fileNames) {
		
		// Names are escaped before going into the IN clause, so quotes in file names cannot break
		// the SQL.
		List<String> fileNamesEscaped = new ArrayList<String>();
		for (String fName : fileNames) {
			fileNamesEscaped.add(  SQLString.escape(fName).toString()  );
		}
		String inClause = persisterFactory.sql.in("FileName", fileNamesEscaped);
		return retrieveMany( testId, inClause);
	}
	

}
