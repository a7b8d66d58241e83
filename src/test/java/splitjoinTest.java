/*
 * Splits and joins files through the panel's buttons and checks the files they leave behind. Each
 * test resets the static settings, deletes SMail.cfg and points the working and mail directories
 * at a fresh work folder before building a testpanel, so split writes beside its source in the
 * temporary root while join rebuilds in work. Cases cover piece sizes and counts, the info file as
 * genStdJoinList reads it back, the batch file, deleting sources and pieces, refusals and the file
 * lists.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.FocusEvent;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Split, Join and their file lists, through the real panel.
 */
public class splitjoinTest {
  @Rule
  public TemporaryFolder Tmp = new TemporaryFolder(new File(".").getAbsoluteFile());
  File Work;
  testpanel P;

  @Before
  public void panel() throws IOException{
    testpanel.resetSettings();
    new File("SMail.cfg").delete();
    Work = Tmp.newFolder("work");
    esplit.WDir = Work.getPath();
    esplit.IEDir = Work.getPath();
    P = new testpanel();
  }

  @After
  public void defaults(){
    testpanel.resetSettings();
    new File("SMail.cfg").delete();
  }

  /** Types a piece size in bytes and leaves the field. */
  void pieceSize(int bytes) throws InterruptedException{
    P.press("SplitBytes");
    // setText fires no focus event, so focusLost is called for the panel to read the new size.
    P.SplitSizeTxt.setText(""+bytes);
    P.focusLost(new FocusEvent(P.SplitSizeTxt,FocusEvent.FOCUS_LOST));
  }

  File split(String name,byte bytes[]) throws Exception{
    return P.split(testpanel.write(new File(Tmp.getRoot(),name),bytes));
  }

  void join(File info) throws InterruptedException{
    P.JFNameTxt.setText(info.getPath());
    P.press("JJoin");
  }

  @Test
  public void splitWritesPiecesInfoFileAndBatchFile() throws Exception{
    byte bytes[] = testpanel.data(3000000);
    P.BatchFile.setSelected(true);
    File info = split("data.bin",bytes);
    // Default pieces of 1,457,600 bytes: two full ones, and 3,000,000 minus 2,915,200 leaves
    // 84,800 for the third.
    int sizes[] = {1457600,1457600,84800};
    ByteArrayOutputStream all = new ByteArrayOutputStream();
    splitfileinfo read = P.genStdJoinList(info.getPath());
    // Element 0 is the info file itself, then the three pieces.
    assertEquals(4,read.FilesList.size());
    for (int i=1;i<=3;i++){
      File piece = new File(Tmp.getRoot(),"data.bin.esplit"+i);
      assertEquals(sizes[i-1],piece.length());
      all.write(testpanel.read(piece));
      assertEquals(piece.getPath(),read.FilesList.elementAt(i));
      assertEquals(new Integer(sizes[i-1]),read.FSizesList.elementAt(i));
    }
    // The pieces laid end to end must give back the source byte for byte.
    assertArrayEquals(bytes,all.toByteArray());
    assertFalse(new File(Tmp.getRoot(),"data.bin.esplit4").exists());
    String bat = new String(testpanel.read(new File(Tmp.getRoot(),"data.bin.bat")),"US-ASCII");
    // The batch file copies the first piece to the source name, then appends each later piece with
    // copy /b.
    assertTrue(bat.contains("\r\ncopy  data.bin.esplit1 data.bin\r\n"
        +"copy /b data.bin + data.bin.esplit2\r\ncopy /b data.bin + data.bin.esplit3\r\n"));
    assertTrue(new File(Tmp.getRoot(),"data.bin").exists());
  }

  @Test
  public void exactMultipleMakesNoEmptyPiece() throws Exception{
    // Exactly two pieces' worth: no empty third piece may be written, so the list holds the info
    // file and two pieces.
    File info = split("even.bin",testpanel.data(2 * 1457600));
    assertEquals("2",P.JSplitPieces.getText());
    assertTrue(new File(Tmp.getRoot(),"even.bin.esplit2").exists());
    assertFalse(new File(Tmp.getRoot(),"even.bin.esplit3").exists());
    assertEquals(3,P.genStdJoinList(info.getPath()).FilesList.size());
  }

  @Test
  public void piecesOverTheBufferComeOutWholeBothWays() throws Exception{
    byte bytes[] = testpanel.data(9500000);
    // 9,500,000 bytes in 4,500,000-byte pieces gives 4,500,000, 4,500,000 and 500,000.
    pieceSize(4500000);
    P.Delfiles.setSelected(true);
    File info = split("big.bin",bytes);
    assertFalse(new File(Tmp.getRoot(),"big.bin").exists());
    assertEquals(4500000,new File(Tmp.getRoot(),"big.bin.esplit2").length());
    assertEquals(500000,new File(Tmp.getRoot(),"big.bin.esplit3").length());
    File other = new File(Tmp.getRoot(),"other");
    P.JAltDir.setSelected(true);
    P.JJoinToOtherDir.setText(other.getPath());
    // other does not exist yet; DirAnswer lets testpanel's NoDirCreate make it when the panel
    // asks.
    P.DirAnswer = true;
    join(info);
    assertArrayEquals(bytes,testpanel.read(new File(other,"big.bin")));
  }

  @Test
  public void joinRebuildsInWorkingDirectoryAndDeletesPieces() throws Exception{
    byte bytes[] = testpanel.data(3000000);
    File info = split("data.bin",bytes);
    P.DelJFiles.setSelected(true);
    // With no other directory chosen, the file is rebuilt in the working directory, not beside the
    // pieces.
    join(info);
    assertArrayEquals(bytes,testpanel.read(new File(Work,"data.bin")));
    assertTrue(P.JStatusTextArea.getText().contains("3 pieces to join"));
    assertFalse(info.exists());
    for (int i=1;i<=3;i++){
      assertFalse(new File(Tmp.getRoot(),"data.bin.esplit"+i).exists());
    }
    assertNull(P.Messages);
  }

  @Test
  public void splitRefusesNoFileAndFileSmallerThanOnePiece() throws Exception{
    P.press("SplitButton");
    assertTrue(P.said("No Filename selected"));
    // 1,000 bytes are less than one default piece, so no info file is written.
    split("small.bin",testpanel.data(1000));
    assertTrue(P.said("Nothing to split"));
    assertFalse(new File(Tmp.getRoot(),"small.bin.esplit").exists());
  }

  @Test
  public void joinRefusesMissingOrWrongSizedPiecesAndPathsInInfoFile() throws Exception{
    File info = split("data.bin",testpanel.data(3000000));
    File piece = new File(Tmp.getRoot(),"data.bin.esplit2");
    testpanel.write(piece,testpanel.data(10));
    join(info);
    assertTrue(P.said("One or more files are missing or are the wrong size"));
    piece.delete();
    // Cleared so the next said() sees only what the second join reports.
    P.Messages = null;
    join(info);
    assertTrue(P.said("One or more files are missing or are the wrong size"));
    assertFalse(new File(Work,"data.bin").exists());

    // A one-piece info file whose entry names a file in the parent directory; genStdJoinList must
    // reject it with null.
    ByteArrayOutputStream bad = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bad);
    out.writeInt(1);
    out.writeBytes(".." + File.separator + "data.bin.esplit1\n");
    out.writeInt(1457600);
    File badInfo = testpanel.write(new File(Tmp.getRoot(),"bad.esplit"),bad.toByteArray());
    assertNull(P.genStdJoinList(badInfo.getPath()));
  }

  @Test
  public void listsShowEachInfoFileOnce() throws IOException{
    File mail = Tmp.newFolder("mail");
    testpanel.write(new File(Work,"a.esplit"),new byte[0]);
    testpanel.write(new File(mail,"b.esplit"),new byte[0]);
    // Both directories in the config are Work, so the constructor's lists see only a.esplit.
    startTest.write(new File("SMail.cfg"),"WorkDir:"+Work.getPath()+"\nEmailDir:"+Work.getPath()+"\n");
    P = new testpanel();
    assertEquals(1,P.JoinList.getModel().getSize());
    assertEquals(1,P.SplitList.getModel().getSize());
    // Rebuilding the lists must not add a.esplit again; b.esplit comes from the mail folder.
    P.makeJoinList(Work.getPath(),mail.getPath());
    assertEquals(1,startTest.count(P.JoinList,"a.esplit"));
    assertEquals(1,startTest.count(P.SplitList,"b.esplit"));
  }
}
