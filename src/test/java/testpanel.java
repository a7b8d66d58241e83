import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Random;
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
    return DirAnswer && new File(Dir2C).mkdir();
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

  /**
   * Presses the button whose action command is Cmd, as the window does, and waits for the job
   * that it starts.
   */
  void press(String Cmd) throws InterruptedException{
    actionPerformed(new ActionEvent(this,ActionEvent.ACTION_PERFORMED,Cmd));
    Thread Jobs[] = {SplitThread,JoinThread,MailThread};
    for (int i=0;i<Jobs.length;i++){
      if (Jobs[i] != null){
        Jobs[i].join();
      }
    }
  }

  /**
   * Types the file name and leaves the field, as a user does, then presses Split. Returns the
   * info file, which Split writes beside the file with Same directory.
   */
  File split(File Source) throws InterruptedException{
    FNameTxt.setText(Source.getPath());
    focusLost(new FocusEvent(FNameTxt,FocusEvent.FOCUS_LOST));
    press("SplitButton");
    return new File(Source.getPath()+".esplit");
  }

  static byte[] data(int Size){
    byte Bytes[] = new byte[Size];
    new Random(Size).nextBytes(Bytes);
    return Bytes;
  }

  static File write(File Where,byte Bytes[]) throws IOException{
    FileOutputStream Out = new FileOutputStream(Where);
    Out.write(Bytes);
    Out.close();
    return Where;
  }

  static byte[] read(File From) throws IOException{
    return Files.readAllBytes(From.toPath());
  }
}
