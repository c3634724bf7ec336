/*
 * Maps one row of the KRANKENKASSE table. The fields hold the column values, and the get...Cmd
 * methods turn them into CREATE, INSERT, UPDATE and DELETE statements as plain strings for a
 * caller to run. Text values pass through escapeSql before they go between single quotes, while
 * the int ID goes in unquoted. Each command reads the fields when it is built, so the setters must
 * be called first.
 */
package brilario;

public class AmbOS_Krankenkasse extends BrilaRio
{

	/**
	 * Primary key KASSE_NR. Update and delete use it as their only WHERE key, so it must match an
	 * existing row before those commands are built.
	 */
	private int    ID = 0;
	private String 	name= "";
  private String  strasse= "";
  private String  telefon= "";
  private String  ort= "";
  private String  kassenTyp= "";
  private String  kurzname= "";
  private String  ik_nr= "";

  public static final  String tableName = "KRANKENKASSE";

  public static final String sequencName = "Zpt_Krankenkasse_seq";

  /**
   * Start of the CREATE TABLE statement; getCreateCmdPG appends the columns and the closing
   * parenthesis.
   */
  private String createTable =
    "CREATE TABLE " + tableName +  "(";

  public static final String DROPCMD =
    "DROP TABLE " + tableName + " CASCADE";


  @Override
  public String getCreateCmdPG(){

    // The pair NAME and IK_NR must be unique. Two rows with equal names are allowed only if their
    // IK numbers differ.
    final String cmd =  createTable +
      "KASSE_NR INTEGER NOT NULL," +
      "NAME VARCHAR(500) NOT NULL," +
      "STRASSE VARCHAR(500)," +
      "TELEFON VARCHAR(500)," +
      "ORT VARCHAR(500)," +
      "KRANKENKASSEN_TYP VARCHAR(500)," +
      "KURZNAME VARCHAR(100)," +
      "IK_NR VARCHAR(32)," +
      "CONSTRAINT KKASSE_UK UNIQUE(NAME,IK_NR)," +
      "CONSTRAINT KRANKENKASSENR_PK PRIMARY KEY(KASSE_NR))";

    return(cmd);
  }


    public String getClassName(){
      return("Zpt_Krankenkasse");
    }


  @Override
  public String getInsertCmd(){
    // The columns are named explicitly, so VALUES only has to follow this list, not the column
    // order of the table definition.
    final String cmd = "INSERT INTO " + tableName +
      "(KASSE_NR,NAME,KURZNAME,STRASSE,TELEFON,ORT,KRANKENKASSEN_TYP,IK_NR) values(" +
      this.ID + ",'" +  escapeSql(this.name) + "','" + escapeSql(this.kurzname) + "','" +
      escapeSql(this.strasse) + "','" + escapeSql(this.telefon) + "','" + escapeSql(this.ort) + "','" +
      escapeSql(this.kassenTyp) + "','" + escapeSql(this.ik_nr) + "')";

    return(cmd);

  }
  @Override
  public String getUpdateCmd(){

    // Overwrites every text column, so fields left empty replace stored values with empty strings;
    // KASSE_NR only selects the row.
    final String cmd = "UPDATE " +  tableName  +
                  " SET NAME='" + escapeSql(this.name)  + "'"  +
                  ", KURZNAME='" + escapeSql(this.kurzname) + "'" +
                  ", STRASSE='" + escapeSql(this.strasse) + "'" +
                  ", TELEFON='" + escapeSql(this.telefon) + "'" +
                  ", ORT='" + escapeSql(this.ort) + "'" +
                  ", KRANKENKASSEN_TYP='" + escapeSql(this.kassenTyp) + "'" +
                  ", IK_NR='" + escapeSql(this.ik_nr) + "'" +
                  " WHERE KASSE_NR=" + this.ID;
    return(cmd);

  }

  /**
   * Doubles each single quote, so O'Neil becomes O''Neil inside the literal. String.valueOf turns
   * a null field into the text null.
   */
  private static String escapeSql(String value){
    return(String.valueOf(value).replace("'", "''"));
  }

  @Override
  public String getDeleteCmd(){

  final String cmd = "DELETE FROM " +  tableName +
                " WHERE KASSE_NR=" + ID;
    return(cmd);
  }

  public Integer getID(){
    return(new Integer(this.ID));
  }
  public void setID(int newID){
    this.ID = newID;
  }

  public String getName(){
    return(this.name);
  }
  public String getNamePlusIkNr(){
    return(this.name + ", IK-Nr.=" + ik_nr);
  }
  /**
   * Joins name, street and town with line breaks, leaving out an empty part. When ort is empty,
   * the second branch is taken whatever strasse holds. So a name with no street and no town comes
   * back followed by a line break.
   */
  public String getNameStrasseOrt(){
    if (!this.strasse.equals("") && !this.ort.equals("") )
      return(this.name + "\n" + this.strasse + "\n" + this.ort);
    else if (this.ort.equals(""))
      return(this.name + "\n" + this.strasse); 
    else if (this.strasse.equals("")) 
    	return(this.name + "\n" + this.ort); 
    else if (this.strasse.equals("") && this.ort.equals("")) 
    	return(this.name); 
    else return(""); 
  }
  public void setName(String newName){
    this.name = newName;
  }
  public String getStrasse(){
    return(this.strasse);
  }
  public void setStrasse(String newStrasse){
    this.strasse = newStrasse;
  }

  public String getTelefon(){
    return(this.telefon);
  }
  public void setTelefon(String newTelefon){
    this.telefon = newTelefon;
  }

  public String getOrt(){
    return(this.ort);
  }
  public void setOrt(String newOrt){
    this.ort = newOrt;
  }

  public void setKassenTyp(String newKassenTyp){
    this.kassenTyp = newKassenTyp;
  }
  public String getKassenTyp(){
    return(this.kassenTyp);
  }

  public void setKurzname(String newKurzname){
    this.kurzname = newKurzname;
  }
  public String getKurzname(){
    return(this.kurzname);
  }
  public void setIk_nr (String ik_nr)
   {
    this.ik_nr = ik_nr;
   }

   public String getIk_nr ()
   {
    return(ik_nr);
   }



}
