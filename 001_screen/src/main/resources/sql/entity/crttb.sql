-- Base tables of the Testbaum database: one table per entity class, one column per entity field
-- (the field name without its "db" prefix). Columns and tables of later versions are added by
-- PersisterFactory.alterTableStructures on the first connect.

CREATE TABLE Test (
  Id NUMERIC(9,0) NOT NULL,
  TestShortLabel VARCHAR(15),
  Category1 VARCHAR(80),
  Category2 VARCHAR(80),
  TestName VARCHAR(80),
  TestAuthor VARCHAR(80),
  TestVersion VARCHAR(20),
  TestClosed CHAR(1),
  CreationDate VARCHAR(30),
  LastChangeDate VARCHAR(30),
  UserRelevant CHAR(1),
  UserDescription VARCHAR(80),
  UserListInput VARCHAR(20),
  UserNameInput VARCHAR(20),
  UserInputMode VARCHAR(30),
  InterviewerRelevant CHAR(1),
  InterviewerDescription VARCHAR(80),
  InterviewerListInput VARCHAR(20),
  InterviewerNameInput VARCHAR(20),
  InterviewerInputMode VARCHAR(30),
  ProbandRelevant CHAR(1),
  ProbandDescription VARCHAR(80),
  ProbandListInput VARCHAR(20),
  ProbandNameInput VARCHAR(20),
  ProbandInputMode VARCHAR(30),
  TopicRelevant CHAR(1),
  TopicDescription VARCHAR(80),
  TopicListInput VARCHAR(20),
  TopicNameInput VARCHAR(20),
  TopicInputMode VARCHAR(30),
  RepetitionRelevant CHAR(1),
  RepetitionDescription VARCHAR(80),
  RepetitionListInput VARCHAR(20),
  RepetitionNameInput VARCHAR(20),
  RepetitionInputMode VARCHAR(30),
  TestInstructionNo NUMERIC(9,0),
  MaxUndoSteps NUMERIC(9,0),
  MaxReviewSteps NUMERIC(9,0)
);

CREATE TABLE Item (
  Id NUMERIC(9,0) NOT NULL,
  TestId NUMERIC(9,0) NOT NULL,
  ItemNo NUMERIC(9,0),
  ItemName VARCHAR(80),
  ItemInstructionNo NUMERIC(9,0),
  IntermediateInstructionNo NUMERIC(9,0),
  ItemQuestion VARCHAR(4000),
  AdditionalExplanation VARCHAR(4000),
  AnswerScaleNo NUMERIC(9,0),
  AnswerMode VARCHAR(10),
  MultiAnswerAllowed CHAR(1),
  AnswerSustain CHAR(1),
  FreeComments CHAR(1),
  SuppressIdenticalItems CHAR(1),
  EvaluationText VARCHAR(4000),
  EvaluationCondition VARCHAR(4000),
  EvaluationAnswerConnWord VARCHAR(80)
);

CREATE TABLE TreeNode (
  Id NUMERIC(9,0) NOT NULL,
  TestId NUMERIC(9,0) NOT NULL,
  TreeNodeNo NUMERIC(9,0),
  QuestionPath VARCHAR(255),
  NodeName VARCHAR(255),
  NodeType VARCHAR(80),
  SuperNodeNo NUMERIC(9,0),
  NodeOrder NUMERIC(9,0),
  NodeAttributes VARCHAR(4000),
  ItemNo NUMERIC(9,0)
);

CREATE TABLE AnswerScale (
  Id NUMERIC(9,0) NOT NULL,
  TestId NUMERIC(9,0) NOT NULL,
  ScaleNo NUMERIC(9,0),
  ScaleName VARCHAR(80)
);

CREATE TABLE AnswerScalePoint (
  Id NUMERIC(9,0) NOT NULL,
  TestId NUMERIC(9,0) NOT NULL,
  ScaleNo NUMERIC(9,0),
  Folder VARCHAR(255),
  AnswerNo NUMERIC(9,0),
  ScaleValue NUMERIC(9,2),
  AnswerText VARCHAR(255),
  PointName VARCHAR(80)
);

CREATE TABLE Instruction (
  Id NUMERIC(9,0) NOT NULL,
  TestId NUMERIC(9,0) NOT NULL,
  InstructionNo NUMERIC(9,0),
  InstructionName VARCHAR(80),
  InstructionText VARCHAR(4000),
  InstructionType VARCHAR(20)
);

CREATE TABLE Answer (
  Id NUMERIC(9,0) NOT NULL,
  TestId NUMERIC(9,0) NOT NULL,
  TestSessionId NUMERIC(9,0),
  TreeNodeNo NUMERIC(9,0),
  AnswerScaleValue NUMERIC(9,2),
  AnswerScaleNo NUMERIC(9,0),
  ItemNo NUMERIC(9,0),
  FreeComment VARCHAR(4000)
);

CREATE TABLE Person (
  Id NUMERIC(9,0) NOT NULL,
  TestId NUMERIC(9,0) NOT NULL,
  Name VARCHAR(255),
  Role VARCHAR(20)
);

CREATE TABLE PersonDefaultDescription (
  Id NUMERIC(9,0) NOT NULL,
  Description VARCHAR(80),
  Role VARCHAR(20)
);

CREATE TABLE TestSession (
  Id NUMERIC(9,0) NOT NULL,
  TestId NUMERIC(9,0) NOT NULL,
  InterviewerId NUMERIC(9,0),
  ProbandId NUMERIC(9,0),
  TopicId NUMERIC(9,0),
  TestRepetitionId NUMERIC(9,0),
  TestDate VARCHAR(30),
  TestRepetitionDescription VARCHAR(255),
  TestCompleted CHAR(1)
);

CREATE TABLE IdiosyncraticText (
  Id NUMERIC(9,0) NOT NULL,
  TestId NUMERIC(9,0) NOT NULL,
  IdioNo NUMERIC(9,0),
  IdioName VARCHAR(80),
  InputBy VARCHAR(20),
  InputFor VARCHAR(20),
  IdioScope VARCHAR(20)
);

CREATE TABLE IdiosyncraticTextForIndividual (
  Id NUMERIC(9,0) NOT NULL,
  TestId NUMERIC(9,0) NOT NULL,
  IdioNo NUMERIC(9,0),
  PersonId NUMERIC(9,0),
  Text VARCHAR(255)
);

CREATE TABLE Subtest (
  Id NUMERIC(9,0) NOT NULL,
  TestId NUMERIC(9,0) NOT NULL,
  SubtestNo NUMERIC(9,0),
  SubtestName VARCHAR(80),
  SubtestLabel VARCHAR(80),
  EvaluationRule VARCHAR(4000)
);

CREATE TABLE SubtestItem (
  Id NUMERIC(9,0) NOT NULL,
  TestId NUMERIC(9,0) NOT NULL,
  SubtestNo NUMERIC(9,0),
  ItemId NUMERIC(9,0),
  ItemNo NUMERIC(9,0),
  Pole VARCHAR(10)
);

CREATE TABLE TestConfig (
  Id NUMERIC(9,0) NOT NULL,
  TestId NUMERIC(9,0) NOT NULL
);
