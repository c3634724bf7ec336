/*
 * Entity for one file attached to a test, keyed in its description string by test id and file
 * name. The file itself is held as a java.io.File in dbFileData, which is the only entry in the
 * prepared-statement parameter list.
 */
package entity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileDocument extends Entity {

    public long dbTestId;

    public String dbFileName;

    public String dbFileDescription;

    public File dbFileData;

    @Override
    public String getPK() {
        return new StringBuilder("(TestId = ").append(dbTestId).append(", FileName = ").append(dbFileName).append(")").toString();
    }

    @Override
    public String getAdditionalInfoFieldName(String javaFieldName) {
        // Only dbFileData is mapped to the name "FileName"; every other field falls through to the
        // inherited mapping.
        if ("dbFileData".equals(javaFieldName)) {
            return "FileName";
        } else {
            return super.getAdditionalInfoFieldName(javaFieldName);
        }
    }

    @Override
    public List<Object> getPreparedStatementParameters() {
        List<Object> l = new ArrayList<Object>();
        l.add(dbFileData);
        return l;
    }

    public File getFileData() {
        return dbFileData;
    }

    public void setFileData(File fileData) {
        this.dbFileData = fileData;
    }

    @Override
    public void setTestId(long testId) {
        this.dbTestId = testId;
    }

    @Override
    public long getTestId() {
        return dbTestId;
    }
}
