/*
 * Checks start-up, the settings file SMail.cfg in the current directory and the registration
 * check. Every test starts and ends with default settings and no SMail.cfg, because esplit keeps
 * its settings in static fields that outlive one panel.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import javax.swing.JList;
import javax.swing.ListModel;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Start, Settings and Register, through the real panel.
 */
public class startTest {
  @Rule
  public TemporaryFolder Tmp = new TemporaryFolder(new File(".").getAbsoluteFile());

  @Before
  public void defaults(){
    testpanel.resetSettings();
    new File("SMail.cfg").delete();
  }

  @After
  public void removeCfg(){
    new File("SMail.cfg").delete();
    testpanel.resetSettings();
  }

  static void write(File f,String text) throws IOException{
    testpanel.write(f,text.getBytes("US-ASCII"));
  }

  /**
   * Counts entries equal to name, so a file listed twice gives 2.
   */
  static int count(JList list,String name){
    ListModel m = list.getModel();
    int n = 0;
    for (int i=0;i<m.getSize();i++){
      if (name.equals(m.getElementAt(i))){n++;}
    }
    return n;
  }

  @Test
  public void startShowsSavedSettingsAndListsInfoFiles() throws IOException{
    File work = Tmp.newFolder("work");
    File mail = Tmp.newFolder("mail");
    write(new File(work,"NAME.esplit"),"");
    // The constructor reads this file, so it is written before the panel is built.
    write(new File("SMail.cfg"),"WorkDir:"+work.getPath()+"\nEmailDir:"+mail.getPath()
        +"\nSMTPServer:127.0.0.1\nMailAdd:me@example.com\n");
    testpanel p = new testpanel();
    assertEquals(work.getPath(),p.WorkDirTxt.getText());
    assertEquals(mail.getPath(),p.InEDir.getText());
    assertEquals("127.0.0.1",p.JSMTPTxt.getText());
    assertEquals("me@example.com",p.MyMailAddress.getText());
    assertEquals(1,count(p.JoinList,"NAME.esplit"));
    // The split list shows the info file from the work folder too, though EmailDir points at mail.
    assertEquals(1,count(p.SplitList,"NAME.esplit"));
    assertEquals(null,p.Messages);
  }

  @Test
  public void settingsAreSavedAndReadBack() throws IOException{
    File work = Tmp.newFolder("work");
    File mail = Tmp.newFolder("mail");
    testpanel p = new testpanel();
    p.WorkDirTxt.setText(work.getPath());
    p.InEDir.setText(mail.getPath());
    p.JSMTPTxt.setText("127.0.0.1");
    p.MyMailAddress.setText("me@example.com");
    // SetCfgParms takes the typed values and returns true when they are accepted; SvCfg then
    // writes them out.
    assertTrue(p.SetCfgParms());
    p.SvCfg();
    // Wiping the statics makes getCfg prove the values came back from the file.
    testpanel.resetSettings();
    assertTrue(esplit.getCfg());
    assertEquals(work.getPath(),esplit.WDir);
    assertEquals(mail.getPath(),esplit.IEDir);
    assertEquals("127.0.0.1",esplit.SMTPS);
    assertEquals("me@example.com",esplit.EmailAd);
  }

  @Test
  public void declinedMissingDirectoryFallsBackToCurrent(){
    testpanel p = new testpanel();
    String missing = new File(Tmp.getRoot(),"nothere").getPath();
    p.InEDir.setText(missing);
    // testpanel's NoDirCreate declines because DirAnswer is false, so the directory is not made.
    p.SetCfgParms();
    assertTrue(p.said("Email directory does not exist"));
    assertFalse(new File(missing).exists());
    // Both the setting and the field fall back to the current directory.
    assertEquals(System.getProperty("user.dir"),esplit.IEDir);
    assertEquals(System.getProperty("user.dir"),p.InEDir.getText());
  }

  @Test
  public void wrongRegistrationCodeIsRefused() throws IOException{
    // a code of letters: the check derives digits, so this can never be the right one
    esplit.RegNum = "wrongcode";
    assertFalse(esplit.authenticate("Some User","wrongcode"));
    write(new File("SMail.cfg"),"RegName:Some User\nRegNum:wrongcode\n");
    // The file still reads, but the wrong code leaves Reg false.
    assertTrue(esplit.getCfg());
    assertFalse(esplit.Reg);
  }
}
