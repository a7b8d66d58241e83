import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Base64;

/**
 * Base64 encoder for mail attachments. The panel handed to the constructor is the one whose
 * SendProgress encStream adds to, so mail() can show the progress while encThread encodes.
 */
public class base64 {
  static esplit Owner;
  /**
   * 57 input bytes make one 76-character line, so a block of whole lines keeps every line but
   * the last full.
   */
  static final int BlockSize = 57 * 1024;

  public base64(esplit Panel){
    Owner = Panel;
  }

  /**
   * Writes all of In to Out as base64 in lines of at most 76 characters, each ending in CRLF.
   * Returns false on an IOException.
   */
  public static boolean encStream(FileInputStream In,DataOutputStream Out){
    byte Block[] = new byte[BlockSize];
    Base64.Encoder Enc = Base64.getMimeEncoder();
    int got;
    try{
      while ((got = In.readNBytes(Block,0,BlockSize)) > 0){
        byte Lines[] = Enc.encode(got == BlockSize ? Block : Arrays.copyOf(Block,got));
        Out.write(Lines);
        Out.writeBytes("\r\n");
        Owner.SendProgress += got;
      }
      Out.flush();
    }catch(IOException e){
      return false;
    }
    return true;
  }
}
