/*
 * Sends files through the panel's Send action to a GreenMail SMTP server started once for the
 * class, then inspects what arrived. Each test purges the mailboxes and resets the static settings
 * before building a fresh testpanel, so counts and settings start from nothing. The cases cover an
 * info file with all its pieces, a damaged info file, one file alone, an abort set beforehand and
 * three refusals.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import jakarta.mail.Multipart;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import java.awt.event.FocusEvent;
import java.io.File;
import java.net.InetAddress;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Mail Files, through the real panel, to a GreenMail SMTP server on 127.0.0.1 port 25.
 */
public class mailTest {
  /**
   * Shared by every test and started only once, so each test must purge its mailboxes first.
   */
  static GreenMail Server;
  @Rule
  public TemporaryFolder Tmp = new TemporaryFolder(new File(".").getAbsoluteFile());
  testpanel P;

  @BeforeClass
  public static void startServer(){
    Server = new GreenMail(new ServerSetup(25,"127.0.0.1",ServerSetup.PROTOCOL_SMTP));
    Server.start();
  }

  @AfterClass
  public static void stopServer(){
    Server.stop();
  }

  @Before
  public void panel() throws Exception{
    Server.purgeEmailFromAllMailboxes();
    // The panel constructor reads SMail.cfg and the static settings, as startTest shows, so both
    // are reset before it is built.
    testpanel.resetSettings();
    new File("SMail.cfg").delete();
    esplit.WDir = Tmp.getRoot().getPath();
    esplit.IEDir = Tmp.getRoot().getPath();
    esplit.SMTPS = "127.0.0.1";
    P = new testpanel();
    P.MyMailAddress.setText("me@example.com");
    P.SendToEmail.setText("you@example.com");
  }

  @After
  public void defaults(){
    testpanel.resetSettings();
  }

  /** Splits a 3,000,000-byte file into three pieces and returns its info file. */
  File splitFile() throws Exception{
    // With the default piece size the pieces are 1,457,600, 1,457,600 and 84,800 bytes, which add
    // to 3,000,000.
    return P.split(testpanel.write(new File(Tmp.getRoot(),"data.bin"),testpanel.data(3000000)));
  }

  void send(File f) throws Exception{
    P.SendFName.setText(f.getPath());
    // press joins the mail thread, so the messages are on the server when send returns.
    P.press("Send");
  }

  /**
   * Returns the first part with a file name, or null, in which case attachment fails with a
   * NullPointerException.
   */
  static MimeBodyPart attachedPart(MimeMessage m) throws Exception{
    Multipart parts = (Multipart)m.getContent();
    for (int i=0;i<parts.getCount();i++){
      if (parts.getBodyPart(i).getFileName() != null){
        return (MimeBodyPart)parts.getBodyPart(i);
      }
    }
    return null;
  }

  /** The attachment of m, decoded. */
  static byte[] attachment(MimeMessage m) throws Exception{
    // getInputStream undoes the transfer encoding, so the bytes compare directly with the file.
    return attachedPart(m).getInputStream().readAllBytes();
  }

  @Test
  public void sendAllDeliversInfoFileAndEveryPiece() throws Exception{
    File info = splitFile();
    send(info);
    MimeMessage got[] = Server.getReceivedMessages();
    assertEquals(4,got.length);
    assertArrayEquals(testpanel.read(info),attachment(got[0]));
    for (int i=1;i<=3;i++){
      assertArrayEquals(testpanel.read(new File(info.getPath()+i)),attachment(got[i]));
      assertTrue(got[i].getSubject().endsWith("*data.bin.esplit"+i+"*SM"));
    }
    // The raw stream keeps the base64 text as sent; split drops the empty string after the final
    // CRLF.
    String lines[] = new String(attachedPart(got[1]).getRawInputStream().readAllBytes(),"US-ASCII").split("\r\n");
    // Worked: 1,457,600 bytes are 25,571 full 57-byte lines plus 53 bytes, so 25,572 lines;
    // encStream's 57*1024-byte blocks hold whole lines, so a block break adds no short line.
    assertEquals(1457600 / 57 + 1,lines.length);
    for (int i=0;i<lines.length;i++){
      assertTrue(lines[i].length() <= 76);
    }
    assertTrue(P.MailStatusTextArea.getText().endsWith("Done!\n"));
    assertEquals(null,P.Messages);
    String received = got[0].getHeader("Received")[0];
    String name = InetAddress.getByName("127.0.0.1").getHostName();
    assertTrue(received,received.contains("(HELO "+name+")"));
    // a blank line ends the headers, so the text part stands before the attachment
    Multipart parts = (Multipart)got[0].getContent();
    assertEquals(2,parts.getCount());
    assertTrue(((String)parts.getBodyPart(0).getContent()).contains("Here is a file sent by SplitMail"));
  }

  @Test
  public void infoFileWithUnreadableEntriesIsSentAndFreesTheSendButton() throws Exception{
    // the piece count is there, its entry is cut short
    File bad = testpanel.write(new File(Tmp.getRoot(),"bad.esplit"),new byte[]{0,0,0,1,'b','a','d','.','e','s','p','l','i','t','1',10});
    File piece = testpanel.write(new File(Tmp.getRoot(),"bad.esplit1"),testpanel.data(5000));
    send(bad);
    assertEquals(2,Server.getReceivedMessages().length);
    assertArrayEquals(testpanel.read(piece),attachment(Server.getReceivedMessages()[1]));
    assertTrue(P.MailStatusTextArea.getText().endsWith("Done!\n"));
    // MailThread set back to null shows the send job has ended.
    assertEquals(null,P.MailThread);
  }

  @Test
  public void justThisAndPlainFilesGoAlone() throws Exception{
    File info = splitFile();
    // Answer 1 is Just this, so only the info file is mailed.
    P.SendAnswer = 1;
    send(info);
    assertEquals(1,Server.getReceivedMessages().length);
    assertArrayEquals(testpanel.read(info),attachment(Server.getReceivedMessages()[0]));
    // Cancel would send nothing: a plain file must go without the question
    P.SendAnswer = 2;
    File plain = testpanel.write(new File(Tmp.getRoot(),"note.txt"),testpanel.data(5000));
    send(plain);
    assertEquals(2,Server.getReceivedMessages().length);
    assertArrayEquals(testpanel.read(plain),attachment(Server.getReceivedMessages()[1]));
  }

  @Test
  public void abortSendsNothingFurtherAndClearsTheFlag() throws Exception{
    File info = splitFile();
    // Set before sending, the flag stops the job before its first message, and the panel clears it
    // afterwards.
    P.mailabort = true;
    send(info);
    assertEquals(0,Server.getReceivedMessages().length);
    assertTrue(P.MailStatusTextArea.getText().contains("Job aborted.\n"));
    assertFalse(P.mailabort);
  }

  @Test
  public void sendRefusesMissingServerAndBadRecipients() throws Exception{
    File info = splitFile();
    P.SendToEmail.setText("");
    send(info);
    assertTrue(P.said("You have not entered a destination email address!"));
    P.SendToEmail.setText("nobody");
    send(info);
    assertTrue(P.said("The Email address appears to be invalid."));
    P.SendToEmail.setText("you@example.com");
    P.JSMTPTxt.setText("");
    // setText fires no focus event, so focusLost is called to make the panel take the empty
    // server.
    P.focusLost(new FocusEvent(P.JSMTPTxt,FocusEvent.FOCUS_LOST));
    send(info);
    assertTrue(P.said("Please set your SMTP server setting first"));
    assertEquals(0,Server.getReceivedMessages().length);
  }
}
