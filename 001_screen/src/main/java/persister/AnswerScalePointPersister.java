package persister;

import entity.AnswerScale;
import entity.AnswerScalePoint;
import entity.Entity;
import entity.Item;
import entity.Test;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import util.SQLString;

public class AnswerScalePointPersister extends BasePersister<AnswerScalePoint> {

	AnswerScalePointPersister(PersisterFactory persisterFactory) {
		super(persisterFactory);
	}

	@Override
	protected Class getEntityClass() {
		try {
			return Class.forName("entity.AnswerScalePoint");
		} catch (ClassNotFoundException ex) {
			return null;
		}
	}

	@Override
	public List retrieveAllOfTest(Test t) {
		/* sort order: by scale, then by the AnswerSortValue (empty values padded with '~' so they come last),
		 * then by folder and finally by the ScaleValue
		 */
		return this.retrieveAllOfTest(t, 	  "scaleNo, lower(" + this.persisterFactory.sql
			.rpad(this.persisterFactory.sql.nvl("AnswerSortValue", "'~'")
			, 20, "'~'") 
				+ "), lower(Folder), ScaleValue");
	}

	public List retrieveAllOfScale(AnswerScale scale) {
		return this.retrieveAllOfScaleNo(scale.dbTestId, scale.dbScaleNo);
	}

	public List retrieveAllOfScale(Item item) {
		if (item == null) {
			return null;
		}
		return this.retrieveAllOfScaleNo(item.dbTestId, item.dbAnswerScaleNo);
	}

	public List retrieveAllOfScaleNo(final long testId, final long scaleNo) {
		// Same order as retrieveAllOfTest without the scale column: missing sort values are padded
		// with '~' to 20 characters so they sort last.
		return this.retrieveMany("TestId = " + testId + " AND ScaleNo = " + scaleNo
			, 			  "lower(" + this.persisterFactory.sql
				.rpad(this.persisterFactory.sql.nvl("AnswerSortValue", "'~'")
				, 20, "'~'") 
					+ "), lower(Folder), ScaleValue");
	}

	public List retrieveByScalePointPath(AnswerScale scale, String path) {
		return this.retrieveMany(
			  "TestId = " + scale.dbTestId + " AND ScaleNo = " + scale.dbScaleNo 
			+ " and Folder = " + SQLString.escape(path)
			, 			  "lower(" + this.persisterFactory.sql
						.rpad(this.persisterFactory.sql.nvl("AnswerSortValue", "'~'")
						, 20, "'~'") 
							+ "), lower(Folder), ScaleValue");
	}

	public List retrieveScalePointPaths(AnswerScale scale) {
		// A null scale yields an empty list, while retrieveAllOfScale(Item) yields null for a null
		// item.
		if (scale == null) {
			return new ArrayList();
		}
		return this.retrieveStringListCustomSQL("SELECT folder FROM " + this.getTableName() + " "
		                      + "WHERE TestId = " + scale.dbTestId
		               + "  AND ScaleNo = " + scale.dbScaleNo + " "
		                 + "ORDER BY " 
									+ "lower(" + this.persisterFactory.sql
											.rpad(this.persisterFactory.sql.nvl("AnswerSortValue", "'~'")
											, 20, "'~'") 
											+ "), lower(Folder), ScaleValue");
	}

	protected long getNextAvailableNumber(String fieldName, AnswerScale scale) {
		if (scale != null) {
			return this.getNextAvailableNumber(fieldName, "TestId = " + scale.dbTestId + " AND ScaleNo = " + scale.dbScaleNo);
		} else {
			// Without a scale the number is taken over the whole table rather than per scale.
			return this.getNextAvailableNumber(fieldName, "");
		}
	}

	/** This method returns the AnswerNo that, when given to a new AnswerScalePoint, ensures
	 * that there will be no duplicate with AnswerNo.<br>
	 * By doing this the user will be prevented from giving duplicate answercodes within this scale.
	 * AnswerNo will usually not be visible to the user.
	 *
	 * @return int the next free available number
	 */
	public int getNextAvailableAnswerNo(AnswerScale scale) {
		// The long result is narrowed to int; values beyond the int range would wrap.
		return (int)this.getNextAvailableNumber("AnswerNo", scale);
	}

	/** This method generates a unique ScaleValue for a new AnswerScalePoint.
	 * ScaleValue is double.<br>
	 * This is used only when the point values have to be calculated automatically.
	 *
	 * @return a value that ensures unique ScaleValue
	 */
	public double getNextAvailableScaleValue(AnswerScale scale) {
		return this.getNextAvailableNumber("ScaleValue", scale);
	}

	public void deleteAllOfScale(AnswerScale answerScale) {
		if (answerScale != null) {
			this.deleteAllOfScale(answerScale.dbTestId, answerScale.dbScaleNo);
		}
	}

	public void deleteAllOfScale(long testId, long answerScaleNo) {
		// A zero test or scale number is treated as unset, so nothing is deleted rather than
		// widening the delete.
		if (testId == 0 || answerScaleNo == 0) {
			return;
		}
		super.deleteMany("TestId = " + testId + " AND ScaleNo = " + answerScaleNo, testId);
	}

	public void deleteAllOfPath(AnswerScale answerScale, String path) {
		if (answerScale != null) {
			// Appending '~' to Folder before the LIKE matches the path itself and its subfolders,
			// but not a sibling that merely starts with the same text (path "a" does not match
			// "ab").
			super.deleteMany(
				 "TestId = " + answerScale.dbTestId + " AND ScaleNo = " + answerScale.dbScaleNo														 
			+ " AND Folder || '" + '~' + "' LIKE " + SQLString.escape(path + '~' + "%")
			, answerScale.dbTestId);
		}
	}

	public void updatePathName(AnswerScale as, String pathToNode, String oldFolderName, String newFolderName) {
		
		// A separator is added only when there is a parent path, so a top-level folder has no
		// leading '~'.
		pathToNode += (pathToNode.length() > 0 ? "~" : "");
		String oldPath = pathToNode + oldFolderName;
		String newPath = pathToNode + newFolderName;
		// The new folder is newPath followed by whatever came after oldPath; e.g. oldPath "a~b"
		// (length 3) renamed to "a~c" turns "a~b~x" into "a~c" || SUBSTR(folder, 4) = "a~c~x". nvl
		// keeps the concatenation from becoming null when the folder equals oldPath exactly.
		String sql = "UPDATE " + this.getTableName() + " SET folder = " + SQLString.escape(newPath) + " || "
		+ this.persisterFactory.sql.nvl("SUBSTR(folder, " + (oldPath.length() + 1) + ")", "''")
		+ " WHERE folder||'" + '~' + "' LIKE " + SQLString.escape(oldPath + '~'  + "%")
		+ " AND TestId = " + as.dbTestId + " AND scaleNo = " + as.dbScaleNo;

		try {
			Connection conn = this.persisterFactory.getConnection();
			Statement stm = conn.createStatement();
			this.printSql(sql, UPDATE);
			stm.executeUpdate(sql);
			this.printDuration(UPDATE);
			this.persisterFactory.notifyTestHasChanged(as.getTestId());
		} catch (SQLException ex) {
			ex.printStackTrace(System.err);
		}
	}

	/** copy all answer scale points from sourceTestId with sourceScaleNo to destTestId with destScaleNo
	 * @param sourceTestId
	 * @param sourceScaleNo
	 * @param destTestId
	 * @param destScaleNo
	 */
	public void importAnswerScalePoints(long sourceTestId, long sourceScaleNo, long destTestId, long destScaleNo) {
		List scalePoints = this.retrieveAllOfScaleNo(sourceTestId, sourceScaleNo);
		Set<String> referredImageFileNames = new HashSet<String>();
		Iterator scalePointIter = scalePoints.iterator();
		while (scalePointIter.hasNext()) {
			AnswerScalePoint scalePoint = (AnswerScalePoint) scalePointIter.next();
			// Only the scale number is changed here; insertMany receives destTestId separately.
			scalePoint.dbScaleNo = destScaleNo;
			// Empty file names are skipped so no blank document is copied.
			if (scalePoint.dbPointImageFileName != null && !"".equals(scalePoint.dbPointImageFileName)) {
				referredImageFileNames.add(scalePoint.dbPointImageFileName);
			}
		}
		// The destination scale is cleared before the copies are inserted, so importing twice
		// replaces rather than duplicates the points.
		this.deleteAllOfScale(destTestId, destScaleNo);
		this.insertMany(scalePoints, destTestId);
		// Copy all referenced file documents (usually images)
		this.persisterFactory.getFileDocumentPersister().importFileDocuments(sourceTestId, referredImageFileNames, destTestId);
	}

	public void deleteAllExeptRetainlist(long testId, List<Entity> answerScalePoints) {
		// the ids of all answer scale points that are to be kept are excluded from the delete
		List<Long> ids = new ArrayList<Long>();
		Iterator<Entity> eIter = answerScalePoints.iterator();
		while (eIter.hasNext()) {
			Entity e = eIter.next();
			if (e.getTestId() == testId && e.getDbIdX() > 0) {
					ids.add(e.getDbIdX());
			}
		}
		// Only points of this test with a positive id are kept; every other row of the test is
		// deleted, including all rows when the retain list is empty.
		String where = "testid=" + testId + " AND NOT " + this.persisterFactory.sql.in(this.getDbIdFieldName(), ids);
		this.deleteMany(where, testId);
	}
}
