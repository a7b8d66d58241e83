import java.awt.Component;
import java.util.Vector;

/**
 * The real panel with its dialogs answered as a person would: ErMessage and NoDirCreate record
 * their message, NoDirCreate answers Cancel unless DirAnswer is set, and askSendAll answers
 * SendAnswer (0 All, 1 Just this, 2 Cancel).
 */
public class testpanel extends esplit {
  Vector Messages;
  boolean DirAnswer = false;
  int SendAnswer = 0;

  /**
   * Puts the settings back to the program's defaults, as at a first start.
   */
  static void resetSettings(){
    WDir = "Projects";
    IEDir = "Projects";
    SMTPS = "";
    EmailAd = "";
    RegName = "noname";
    RegNum = "abcdefg";
    Reg = false;
  }

  Vector messages(){
    if (Messages == null){
      Messages = new Vector();
    }
    return Messages;
  }

  public void ErMessage(Component x,String Message){
    messages().addElement(Message);
  }

  public boolean NoDirCreate(Component x,String Dir2C,String Message){
    messages().addElement(Message);
    return DirAnswer && new java.io.File(Dir2C).mkdir();
  }

  public int askSendAll(){
    return SendAnswer;
  }

  /**
   * True when one recorded message holds Part.
   */
  boolean said(String Part){
    for (int i=0;i<messages().size();i++){
      if (((String)messages().elementAt(i)).indexOf(Part) != -1){
        return true;
      }
    }
    return false;
  }
}
