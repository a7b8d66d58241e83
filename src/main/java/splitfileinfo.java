import java.util.Vector;

/**
 * What genStdJoinList reads from an info file. Element 0 of FilesList is the info file's own
 * path, then each piece's full path in order. FSizesList holds the matching Integer sizes, and
 * its element 0 is 0.
 */
public class splitfileinfo {
  Vector FilesList = new Vector();
  Vector FSizesList = new Vector();
}
