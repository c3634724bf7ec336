/*
 * Holds a time entry: an id, a time string stunde, and a display text. getHour and getMin parse
 * the hour and minute from stunde by splitting it at ':'.
 */
package brilario;

import java.util.StringTokenizer;

public class AmbOS_Stunde{

	private int id=0;
	private String stunde="";
	private String stundeAnzeige="";

  private int hour=0;
  private int min=0;

	public AmbOS_Stunde() {
		}

  public void setId(int id){
		this.id=id;
		}
	public int getId(){
		return id;
		}
	public void setStunde(String stunde){
		this.stunde=stunde;
		}
	public String getStunde(){
		return stunde;
		}
	public void setStundeAnzeige(String stundeAnzeige){
		this.stundeAnzeige=stundeAnzeige;
		}
	public String getStundeAnzeige(){
		return stundeAnzeige;
		}

  public void setHour(int hour){
      this.hour=hour;
  }
  /**
   * Takes the first ':'-separated token; "08:30" gives 8. If parsing fails, it keeps the previous
   * hour value. An empty stunde throws NoSuchElementException.
   */
  public int getHour(){
      StringTokenizer st=new StringTokenizer(stunde,":");
      String t=st.nextToken();
      try{
          hour=Integer.parseInt(t);
      }catch(Exception e){}
      return hour;
  }

  /**
   * Skips the first token and parses the second; "08:30" gives 30. A string without ':' throws
   * NoSuchElementException on the second nextToken.
   */
  public int getMin(){
      StringTokenizer st=new StringTokenizer(stunde,":");
      String t=st.nextToken();
      t=st.nextToken();
      try{
          min=Integer.parseInt(t);
      }catch(Exception e){}
      return min;
  }

}
