package entity;

import ralritix.TestDesigner;

import testtree.QuestionNode;

public class Answer extends Entity{
    // Caution: entity.Answer (and any other classes in the entity package)
    // is an object representation of the the underlying database table structure
    // Properties are prefixed with the keyword "db".
    // This allows a mapping with Java class constructs.
    // All attributes must be publicly declared !

    public long dbTestSessionId;
    public long dbTreeNodeNo;
    public String dbTreeNodePath;
    public double dbAnswerScaleValue;
    public long dbTestId;
    public long dbAnswerScaleNo;
    public long dbItemNo;
    public String dbFreeComment;

    public Answer() {
    }

    /**
     * Builds an answer for one question in a test session. With a null question node only session,
     * scale value and comment are set; tree node, path, test, scale and item numbers stay 0 or
     * null.
     */
    public Answer(QuestionNode questionNode, long testSessionId, double scaleValue, String freeComment) {
        this.dbFreeComment = freeComment;
        this.dbTestSessionId = testSessionId;
        this.dbAnswerScaleValue = scaleValue;

        if (questionNode != null) {
            this.dbTreeNodeNo = questionNode.getTreeNode().dbTreeNodeNo;
            this.dbTreeNodePath = questionNode.getPathAsNodeNumberString();
            this.dbTestId = questionNode.getTest().dbId;
            this.dbAnswerScaleNo = questionNode.getItem().dbAnswerScaleNo;
            this.dbItemNo = questionNode.getItem().dbItemNo;
        }
    }

    public String getPK() {
        return "Answer-ID = " + getDbIdX();
    }

    @Override
    public void setTestId(long testId) {
        this.dbTestId = testId;
    }

    @Override
    public long getTestId() {
        return this.dbTestId;
    }

    /**
     * The free comment is stored encrypted only while the feature set asks for it, so flipping
     * that switch changes how existing rows are read and written.
     */
    @Override
    public boolean isEncryped(String fieldName) {
        // Field names here are the Java names with the db prefix, as passed by the reflective
        // getters and setters.
        if (fieldName.equals("dbFreeComment")) {
            if (TestDesigner.getFeatureSet().isCryptFreeComment()) {
                return true;
            }
        }
        return super.isEncryped(fieldName);
    }
}
