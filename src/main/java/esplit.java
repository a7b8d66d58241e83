/*
 * Builds a tabbed Swing window that splits a file into numbered pieces with a binary info file,
 * joins those pieces back from the info file, and mails a file or a whole piece set over SMTP as
 * base64 attachments. Buttons reach actionPerformed, which starts a Split, Join or Mail thread on
 * this same object, and run() picks the job by comparing the current thread with the stored thread
 * fields, clearing the field when the job ends so another can start. Static settings (working
 * directory, incoming mail directory, SMTP server, sender address) are read from SMail.cfg by
 * getCfg before the panel is built, copied back from the text fields by SetCfgParms and written by
 * SvCfg. During a send, the mail thread starts encThread and shares InFile, SMTPOut and EncodeOK
 * with it. makeJoinList rebuilds both file lists and the matching path vector after settings
 * change and after each split or join.
 */
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Vector;

/**
 * One object serves as the panel, as the listener for every button, list, field and key event it
 * registers, and as the Runnable for all four worker threads, so all of them share its fields.
 */
public class esplit extends JPanel implements ActionListener,FocusListener, KeyListener, ListSelectionListener, Runnable{
  JButton RegButton;
  /**
   * Defaults until getCfg reads RegName/RegNum lines or Register takes new values; Reg turns true
   * only when authenticate accepts the pair.
   */
  static String RegName = new String("noname");
  static String RegNum =  new String("abcdefg");
  static boolean Reg = false;
  /**
   * Re-entry guard for SetCfgParms: it is true only while that method runs, so a focus or key
   * event raised while its modal dialog is open does nothing.
   */
  boolean CFGOnce = false;
  /**
   * Set on the event thread by the Abort button and checked by the mail thread at the start of
   * each message, so an abort takes effect before the next piece rather than mid-attachment.
   */
  boolean mailabort = false ;
  /**
   * Written by encThread with the result of base64.encStream and read by the mail thread once
   * encThread has ended.
   */
  boolean EncodeOK = false;
  /**
   * Set by the mail thread for each message and read by encThread; both fields must be set before
   * encThread is started.
   */
  FileInputStream InFile;
  DataOutputStream  SMTPOut;
  base64 b64enc;
  /**
   * A non-null value means that job is running; actionPerformed refuses to start a second one and
   * run() sets the field back to null when the job ends.
   */
  Thread  SplitThread;
  Thread  JoinThread;
  Thread MailThread;
  Thread encThread;
  /**
   * Sum of the recorded piece sizes, computed by checkJoin and used as the maximum of the join
   * progress bar.
   */
  int TotalSize;
  /**
   * Reset to 0 at the start of each send and copied into the mail progress bar while encThread is
   * alive; the base64 encoder is built with this panel as its argument.
   */
  int SendProgress;
  JProgressBar MailJobProg;
  JLabel MailJobProgTxt;
  JScrollPane MailAreaScroll;
  JTextArea MailStatusTextArea;
  /**
   * Parallel to the data shown in JoinList and SplitList: entry i is the full path of list row i,
   * so the two must be rebuilt together, as makeJoinList does.
   */
  Vector fullPathList = new Vector();
  JOptionPane AskOpt = new JOptionPane()  ;
  /**
   * Button order matters: askSendAll returns 0 for All, 1 for Just this and 2 for Cancel, and mail
   * tests those numbers.
   */
  Object[] possibleValues = { "All", "Just this", "Cancel" };
  static JFrame frame;
  JCheckBox JWorkDir;
  JCheckBox JAltDir;
  JCheckBox JSameDir;
  JCheckBox BatchFile;
  JScrollPane JSTAreaScroll;
  JScrollPane STAreaScroll;
  JTextField NumJFiles;
  JTextField JFileSize;
  JTextField JFinalSize;
  JCheckBox DelJFiles;
  JProgressBar JJobProg;
  JTextField JJoinToOtherDir;
  JTextArea JStatusTextArea;
  JCheckBox SavePass;
  JTextField WorkDirTxt;
  JTextField InEDir;
  JCheckBox Delfiles;
  JCheckBox SplitM;
  JCheckBox SplitK;
  JCheckBox SplitBytes;
  JCheckBox SameDir;
  JCheckBox WorkDir;
  JCheckBox AltDir;
  JTextField JSplitToOtherDir;
  JTextField JByteSize;
  JTextField JSplitPieces;
  JTextField FNameTxt;
  JTextField SplitSizeTxt;
  JTextField JFNameTxt;
  JTextField JSMTPTxt;
  JList SplitList;
  JList JoinList;
  JTextField SendFName; // Filearea for mailing
  JTextField SendToEmail;
  JTextField MyMailAddress;
  JTextField Pop3Server;
  JTextField Pop3UName;
  JPasswordField Pop3Pass;
  JTextArea StatusTextArea;
  JTextField PieceNo;
  JProgressBar FileProg;
  JProgressBar JobProg;
  /**
   * Piece size in bytes used by Split and showSplitStats; the starting value matches the
   * preselected "1.4 Meg" option.
   */
  int SPSize = 1457600;
  String SplitFileFullPath = " ";
  /**
   * Unit last chosen for the split size field: 1 bytes, 2 Kbytes, 3 Mbytes; focusGained uses it to
   * redisplay SPSize in that unit.
   */
  int defSplitModifier = 1;
  /**
   * Multiplier that CalcSplitSize applies to the typed size: 1, 1024 or 1048576, matching
   * defSplitModifier.
   */
  double SizeMod = 1;
  /**
   * Piece count last computed by showSplitStats for the selected file; Split refuses the job when
   * it is 1.
   */
  Integer NumSplits = new Integer(0);
  /**
   * Settings shared by the static getCfg and the instance methods; SMail.cfg fills them before the
   * text fields are created from them.
   */
  static String SMTPS = new String("");
  static String EmailAd = new String("");
  static String Pop3S ;
  static String UseName;
  static String Pop3P;
  static String WDir = new String("Projects");
  static String IEDir = new String("Projects");
  /**
   * Target directory of the current join; it starts as the working directory at construction and
   * the Join thread resets it from the "Join to" choice.
   */
  String JDir = new String(WDir);

  JPanel ESettingsPanel;


  /***********************************************************************************
  Constructor
  *********************************************************************************/
  public esplit(){

    // One constraints object is reused for every component in every panel, so each block sets all
    // the fields it depends on, or relies on values left by the block before it.
    GridBagConstraints c ;
    // getcfg then setup gui

    if (getCfg() == false){
      ErMessage(JFNameTxt,"An IOError occured reading config file");
    }

    JTabbedPane tabbedPane = new JTabbedPane ();
    GridBagLayout gridbag = new GridBagLayout();
    GridBagLayout JoinLayout      = new GridBagLayout();
    GridBagLayout SettingsLayout  = new GridBagLayout();
    GridBagLayout MailLayout      = new GridBagLayout();
    GridBagLayout ffileLayout = new     GridBagLayout();
    GridBagLayout SplitSizeLayout = new GridBagLayout();
    GridBagLayout SplitToLayout = new GridBagLayout();
    FlowLayout SplitFileLayout = new FlowLayout();
    FlowLayout JobProgressLayout = new FlowLayout();
    FlowLayout JProgLay = new FlowLayout();
    GridBagLayout JCLay = new GridBagLayout();
    GridBagLayout AboutLayout = new GridBagLayout();
    c = new GridBagConstraints();

    JPanel mainPanel                = new JPanel(gridbag);
    JPanel SplitFileInfoPanel       = new JPanel(SplitFileLayout);
    JPanel SplitFilePanel           = new JPanel(ffileLayout);
    JPanel SplitSizePanel           = new JPanel(SplitSizeLayout);
    JPanel SplitToPanel             = new JPanel(SplitToLayout);
    JPanel JobProgressPanel         = new JPanel(JobProgressLayout);
    JPanel JobProgress              = new JPanel(JProgLay);
    JPanel JoinPanel                = new JPanel(JoinLayout);
    JPanel JToPanel                 = new JPanel(JCLay);
                   ESettingsPanel   = new JPanel(SettingsLayout);
    JPanel MailPanel                = new JPanel(MailLayout);
    JPanel AboutPanel               = new JPanel(AboutLayout);

    //***************************************************************************
    //            Register, About panel
    //***************************************************************************
    String panel5Name = "Register";
    // The tab title is chosen once here, so a registration made later through Register does not
    // rename it until the panel is built again.
    if (Reg == true){panel5Name = "About";}
    String panel5ToolTip = "Program version information";

    TitledBorder SplitSizeBorder =
    new TitledBorder("Split size");

    TitledBorder SplitToBorder =
    new TitledBorder("Split to");

    SplitSizePanel.setBorder(SplitSizeBorder);
    SplitToPanel.setBorder(SplitToBorder);

    TitledBorder JoinToBorder =
    new TitledBorder("Join to");
    JToPanel.setBorder(JoinToBorder);

    JLabel JFiles = new JLabel("Joinable files:");
    c.insets = new Insets(3,3,3,3);
    c.gridx = 0;
    c.gridy = 1;
    c.gridwidth = 3;
    c.gridheight = 1;
    c.anchor = GridBagConstraints.NORTHWEST ;
    JoinLayout.setConstraints(JFiles,c);
    JoinPanel.add(JFiles,c);

    // The list is first added to the panel directly, but wrapping it in the scroll pane below
    // moves it into the scroll pane's viewport, because a Swing component has only one parent.
    JoinList = new JList();
    JoinList.setVisibleRowCount(20);
    JoinList.setFixedCellWidth(150);
    c.gridy = 2 ;
    c.gridheight = GridBagConstraints.REMAINDER;
    JoinLayout.setConstraints(JoinList,c);

    // Selection fills the join filename; the focus listener clears the selection on focus loss so
    // picking the same row again fires a new selection event.
    JoinList.addListSelectionListener(this);
    JoinList.addFocusListener(this);
    JoinPanel.add(JoinList);

    JScrollPane JoinScroll = new JScrollPane(JoinList,JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    JoinLayout.setConstraints(JoinScroll,c);
    JoinPanel.add(JoinScroll);

    JLabel FNameLabel = new JLabel("Filename:");
    c.gridx = 3;
    c.gridy = 1;
    c.gridheight = 1;
    c.gridwidth = 3;
    c.anchor = GridBagConstraints.SOUTHWEST;
    c.insets = new Insets(0,5,0,5);
    JoinLayout.setConstraints(FNameLabel,c);
    JoinPanel.add(FNameLabel,c);

    // Join Options

    JFNameTxt = new JTextField(20);
    // Positions from here on are relative: the filename field goes one row below its label, and
    // the Browse button below steps right three columns and back up one row to sit beside the
    // field.
    c.gridy++;
    c.gridheight = 1;
    c.gridwidth = 3;
    c.insets = new Insets(1,5,1,5);
    c.anchor = GridBagConstraints.SOUTHWEST;
    JoinLayout.setConstraints(JFNameTxt,c);
    JoinPanel.add(JFNameTxt);

    DelJFiles = new JCheckBox("Delete split files");
    c.anchor = GridBagConstraints.NORTHWEST;
    c.gridy++;
    JoinLayout.setConstraints(DelJFiles,c);
    JoinPanel.add(DelJFiles);

    JButton JFBrowse = new JButton("Browse");
    c.gridx +=3 ;
    c.gridy --;
    c.gridheight = 1;
    c.gridwidth = 1;

    JoinLayout.setConstraints(JFBrowse,c);
    JFBrowse.addActionListener(this);
    JFBrowse.setActionCommand("JBrowse");
    JoinPanel.add(JFBrowse,c);

    JButton JJoin = new JButton("Join");
    c.gridx ++;
    JoinLayout.setConstraints(JJoin,c);
    JJoin.addActionListener(this);
    JJoin.setActionCommand("JJoin");
    JoinPanel.add(JJoin,c);

    JSameDir = new JCheckBox("Same directory");
    // The same constraints now place the three "Join to" choices and the other-directory field in
    // the inner JToPanel grid, starting at its top-left cell.
    c.gridy = 0; c.gridx= 0;
    JCLay.setConstraints(JSameDir,c);
    JToPanel.add(JSameDir);

    JWorkDir = new JCheckBox("Working directory");
    c.gridy ++;
    JCLay.setConstraints(JWorkDir,c);
    // Working directory is the default join target.
    JToPanel.add(JWorkDir); JWorkDir.setSelected(true);

    JAltDir = new JCheckBox("Other directory");
    c.gridy ++;
    JCLay.setConstraints(JAltDir,c);
    JToPanel.add(JAltDir);

    JJoinToOtherDir = new JTextField(20);
    c.gridy ++;
    JCLay.setConstraints(JJoinToOtherDir,c);
    JToPanel.add(JJoinToOtherDir);

    // The "Join to" box goes under the filename row in the right-hand column, with extra space
    // below it before the status area.
    c.gridx = 3;
    c.gridy = 4;
    c.insets = new Insets(10,5,25,5);
    JoinLayout.setConstraints(JToPanel,c);
    JoinPanel.add(JToPanel);

    JLabel JobStat = new JLabel("Job Status");
    c.gridy++;
    c.gridx = 3;
    c.insets = new Insets(3,3,3,3);
    c.anchor = GridBagConstraints.NORTHWEST;
    JoinLayout.setConstraints(JobStat,c);
    JoinPanel.add(JobStat);

    JStatusTextArea = new JTextArea(""
                                  ,5, 30);
    c.gridy++;
    c.gridx = 3;
    c.insets = new Insets(3,3,3,3);
    c.anchor = GridBagConstraints.NORTHWEST;
    c.gridwidth = GridBagConstraints.REMAINDER;
    JoinLayout.setConstraints(JStatusTextArea,c);
    JStatusTextArea.setEditable(false);     // no editing
    JStatusTextArea.setLineWrap(true);      // and lines wrapping
    JoinPanel.add(JStatusTextArea);

    // The status area lives inside this scroll pane; the direct add above is replaced once the
    // scroll pane takes the text area as its view.
    JSTAreaScroll = new JScrollPane(JStatusTextArea,JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    JoinLayout.setConstraints(JSTAreaScroll,c);
    JoinPanel.add(JSTAreaScroll);

    JobProgress.add(new JLabel("Job Progress"));
    JJobProg = new JProgressBar();
    JJobProg.setValue(0);
    JobProgress.add(JJobProg);
    c.gridx = 3 ;
    c.gridy ++ ;
    JoinLayout.setConstraints(JobProgress,c);
    JoinPanel.add(JobProgress);


    // Grouping makes the three "Join to" checkboxes exclusive, so the Join thread's if/else chain
    // sees one selection.
    ButtonGroup JoinButGrp = new ButtonGroup();
    JoinButGrp.add(JSameDir);
    JoinButGrp.add(JAltDir);
    JoinButGrp.add(JWorkDir);



    //**********************************************************************************
    //  *********   SETTINGS *****************
    //**********************************************************************************
    JButton JSaveCfg = new JButton("Save Config");
    // Settings tab: a Save button followed by labelled text fields in two columns.
    c.insets = new Insets(5,5,15,20);
    c.gridx = 0;
    c.gridy = 0;
    SettingsLayout.setConstraints(JSaveCfg,c);
    JSaveCfg.addActionListener(this);
    JSaveCfg.setActionCommand("SaveCfg");
    ESettingsPanel.add(JSaveCfg);

    JLabel SMTPServLab = new JLabel("SMTP Server ");
    c.insets = new Insets(3,3,3,20);
    c.gridx = 0;
    c.gridy = 1;
    SettingsLayout.setConstraints(SMTPServLab,c);
    ESettingsPanel.add(SMTPServLab);

    // Each settings field starts from the value getCfg loaded and carries a name, because the
    // focus and key handlers route events by component name.
    JSMTPTxt = new JTextField(SMTPS,20);
    c.insets = new Insets(1,3,15,20);
    c.gridy ++;
    c.gridwidth = 2;
    SettingsLayout.setConstraints(JSMTPTxt,c);
    JSMTPTxt.addFocusListener(this);
    JSMTPTxt.addKeyListener(this);
    // The name "SMTPServ" must match the literal tested in focusLost and keyReleased.
    JSMTPTxt.setName("SMTPServ");
    ESettingsPanel.add(JSMTPTxt);

    JLabel EmailAdLab = new JLabel("Your email address ");
    c.insets = new Insets(3,3,3,20);
    c.gridy++;
    SettingsLayout.setConstraints(EmailAdLab,c);
    ESettingsPanel.add(EmailAdLab);

    MyMailAddress = new JTextField(EmailAd,20);
    c.gridy++;
    SettingsLayout.setConstraints(MyMailAddress,c);
    MyMailAddress.addFocusListener(this);
    MyMailAddress.addKeyListener(this);
    MyMailAddress.setName("MyMailAddress");
    ESettingsPanel.add(MyMailAddress);

    JLabel WorkDirLab = new JLabel("Working Directory:");
    c.gridwidth = 1;
    // Moves to the second column of the settings grid and back to the first row for the directory
    // fields.
    c.gridx+=2 ;
    c.gridy = 1;
    c.insets = new Insets(3,3,3,3);
    SettingsLayout.setConstraints(WorkDirLab,c);
    ESettingsPanel.add(WorkDirLab);

    WorkDirTxt = new JTextField(WDir,20);
    c.insets = new Insets(3,3,15,3);
    c.gridy ++;
    SettingsLayout.setConstraints(WorkDirTxt,c);
    WorkDirTxt.addFocusListener(this);
    WorkDirTxt.addKeyListener(this);
    WorkDirTxt.setName("WorkDirTxt");
    ESettingsPanel.add(WorkDirTxt);

    JLabel InEDirLab = new JLabel("Incoming Email Directory");
    c.insets = new Insets(3,3,3,3);
    c.gridy ++;
    SettingsLayout.setConstraints(InEDirLab,c);
    ESettingsPanel.add(InEDirLab);

    InEDir = new JTextField(IEDir,20);
    c.insets = new Insets(1,3,15,20);
    c.gridy ++;
    SettingsLayout.setConstraints(InEDir,c);
    InEDir.addFocusListener(this);
    InEDir.addKeyListener(this);
    InEDir.setName("InEDir");
    ESettingsPanel.add(InEDir);

    //******************  MAIL panel ********************

    c.insets = new Insets(3,3,3,3);

    // Mail tab: the file list on the left, filename and address fields in the middle, Send and
    // Browse buttons on the right, and status and progress below.
    JLabel AvFilesLab = new JLabel("Available Files: ");
    c.gridx = 0;
    c.gridy = 0 ;
    c.gridheight = 1;
    MailLayout.setConstraints(AvFilesLab,c);
    MailPanel.add(AvFilesLab);


    // Shows the same info files as JoinList; makeJoinList gives both lists the same data so a row
    // index is valid in fullPathList for either.
    SplitList = new JList();
    SplitList.setVisibleRowCount(20);
    SplitList.setFixedCellWidth(150);
    SplitList.addListSelectionListener(this);
    SplitList.addFocusListener(this);
    c.gridx = 0;
    c.gridy = 1;
    c.gridheight = GridBagConstraints.REMAINDER;
    MailLayout.setConstraints(SplitList,c);
    MailPanel.add(SplitList);

    JScrollPane ListScroll = new JScrollPane(SplitList,JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    MailLayout.setConstraints(ListScroll,c);
    MailPanel.add(ListScroll);


    JLabel MailFNameLab = new JLabel("Filename: ");
    c.gridx = 1;
    c.gridy = 0;
    c.gridheight = 1;
    MailLayout.setConstraints(MailFNameLab,c);
    MailPanel.add(MailFNameLab);

    SendFName = new JTextField(20);
    c.gridy = 1;
    c.gridwidth = 2;
    c.anchor = (GridBagConstraints.SOUTHWEST);
    c.insets = new Insets(1,3,1,3);
    MailLayout.setConstraints(SendFName,c);
    MailPanel.add(SendFName);

    JLabel SendToEmailLab = new JLabel("Send file(s) to: ");
    c.insets = new Insets(18,3,1,3);
    c.gridwidth=1;
    c.gridy=2;
    MailLayout.setConstraints(SendToEmailLab,c);
    MailPanel.add(SendToEmailLab);

    SendToEmail = new JTextField(20);
    c.gridwidth = 2;
    c.gridy=3;
    c.insets = new Insets(1,3,1,3);
    MailLayout.setConstraints(SendToEmail,c);
    MailPanel.add(SendToEmail);

    JButton MailButton = new JButton("Send");
    MailButton.addActionListener(this);
    MailButton.setActionCommand("Send");
    c.anchor = (GridBagConstraints.SOUTHWEST);
    MailButton.setVerticalAlignment(SwingConstants.CENTER);
    c.gridheight= 2;
    c.gridwidth = 1;
    // Send sits in column 4 and Browse one column to its left, both spanning the filename label
    // and field rows.
    c.gridx= 4;
    c.gridy=0;
    MailLayout.setConstraints(MailButton,c);
    MailPanel.add(MailButton);

    JButton BrowseButton = new JButton("Browse");
    BrowseButton.addActionListener(this);
    BrowseButton.setActionCommand("SFCheck");
    BrowseButton.setVerticalAlignment(SwingConstants.CENTER);
    c.gridx --;
    MailLayout.setConstraints(BrowseButton,c);
    MailPanel.add(BrowseButton);


    JLabel MailStatLab = new JLabel("Job Status");
    c.anchor = (GridBagConstraints.NORTHWEST);
    c.gridheight = 1;
    c.gridy = 4;
    c.gridx = 1;
    // The large top inset pushes the status block well below the address fields.
    c.insets = new Insets(130,5,1,5);
    MailLayout.setConstraints(MailStatLab,c);
    MailPanel.add(MailStatLab);

    MailStatusTextArea = new JTextArea("", 5, 30);
    c.gridy = 5;
    c.gridx = 1;
    c.insets = new Insets(0,5,0,5);
    c.gridwidth = 4;
    MailLayout.setConstraints(MailStatusTextArea,c);
    MailStatusTextArea.setEditable(false);     // no editing
    MailStatusTextArea.setLineWrap(true);      // and lines wrapping
    MailPanel.add(MailStatusTextArea);

    MailAreaScroll = new JScrollPane(MailStatusTextArea,JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    MailLayout.setConstraints(MailAreaScroll,c);
    MailPanel.add(MailAreaScroll);

    JLabel MailJobProgTxt = new JLabel("Job Progress");
    c.insets = new Insets(0,3,0,3);
    c.anchor = (GridBagConstraints.CENTER);
    c.gridy = 6;
    c.gridwidth = 1;
    MailLayout.setConstraints(MailJobProgTxt,c);
    MailPanel.add(MailJobProgTxt);
    // Progress for the whole send: mail sets its maximum to the total byte count from CalcSendSize
    // and feeds it SendProgress.
    MailJobProg = new JProgressBar();
    c.gridx = 2;
    c.gridwidth = 1;
    MailLayout.setConstraints(MailJobProg,c);
    MailJobProg.setValue(0);
    MailPanel.add(MailJobProg);
    // Abort only raises mailabort; the mail thread stops at its next check.
    JButton MAbort = new JButton("Abort");
    MAbort.addActionListener(this);
    MAbort.setActionCommand("MAbort");
    c.insets = new Insets(0,10,3,3);
    c.anchor = GridBagConstraints.CENTER;
    c.gridx = 3 ;
    c.gridwidth = 1 ;
    MailLayout.setConstraints(MAbort,c);
    MailPanel.add(MAbort);

    //****************SPLIT  panel
    JByteSize = new JTextField(10);
    JByteSize.setEditable(false);
    SplitFileInfoPanel.add(JByteSize);

    JLabel LFiles = new JLabel("bytes will split into ");
    SplitFileInfoPanel.add(LFiles);

    JSplitPieces = new JTextField(5);
    JSplitPieces.setEditable(false);
    SplitFileInfoPanel.add(JSplitPieces);

    JLabel LFiles2 = new JLabel("pieces");
    SplitFileInfoPanel.add(LFiles2);

    // SPLIT file panel

    JLabel FNameLab = new JLabel("Filename:");
    c.gridx = 0;
    c.gridy = 0;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.insets = new Insets(5,5,1,5);
    ffileLayout.setConstraints(FNameLab,c);
    SplitFilePanel.add(FNameLab);

    // Named so the focus and key handlers recompute the split statistics when this path is
    // committed.
    FNameTxt = new JTextField(20);
    c.gridx = 0;
    c.gridy = 1;
    c.gridheight = 1;
    c.gridwidth = 2;
    c.insets = new Insets(1,5,1,5);
    ffileLayout.setConstraints(FNameTxt,c);
    FNameTxt.addFocusListener(this);
    FNameTxt.addKeyListener(this);
    FNameTxt.setName("FNameTxt");
    SplitFilePanel.add(FNameTxt);

    JButton FBrowse = new JButton("Browse");
    FBrowse.setVerticalAlignment(SwingConstants.CENTER);
    c.anchor = GridBagConstraints.SOUTH;
    c.gridx = 2;
    c.gridy = 0;
    c.gridheight = 2;
    c.gridwidth = 1;
    ffileLayout.setConstraints(FBrowse,c);
    FBrowse.addActionListener(this);
    FBrowse.setActionCommand("FBrowse");
    SplitFilePanel.add(FBrowse);

    JButton SplitButton = new JButton("Split");
    c.gridx ++;
    ffileLayout.setConstraints(SplitButton,c);
    SplitButton.addActionListener(this);
    SplitButton.setActionCommand("SplitButton");
    SplitFilePanel.add(SplitButton);

    // When checked, Split deletes the source file once every piece is written.
    Delfiles= new JCheckBox("Delete original");
    c.insets = new Insets(1,5,1,5);
    c.gridx = 0;
    c.gridy += 2;
    ffileLayout.setConstraints(Delfiles,c);
    SplitFilePanel.add(Delfiles);

    // When checked, Split also writes a .bat file that rebuilds the original from the pieces.
    BatchFile= new JCheckBox("Batch File");
    c.gridx ++;
    ffileLayout.setConstraints(BatchFile,c);
    SplitFilePanel.add(BatchFile);

    // Split size panel
    c.gridx = 0;
    c.gridy = 0;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.anchor = GridBagConstraints.NORTHWEST;

    // Starts empty; focusGained fills it with the current piece size in the selected unit.
    SplitSizeTxt= new JTextField("",10);
    c.gridy ++;
    c.gridwidth = 1;
    c.insets = new Insets(1,3,2,3);
    SplitSizeLayout.setConstraints(SplitSizeTxt,c);
    SplitSizeTxt.addFocusListener(this);
    // add returns the component it was given, so the name is set on SplitSizeTxt itself.
    SplitSizePanel.add(SplitSizeTxt).setName("SplitSizeTxt");
    SplitSizeTxt.addKeyListener(this);

    // Each unit checkbox converts the current piece size into its unit and fixes the multiplier
    // used when the typed value is read back.
    SplitBytes= new JCheckBox("bytes");
    c.gridx = 2;
    SplitSizeLayout.setConstraints(SplitBytes,c);
    SplitBytes.addActionListener(this);
    SplitBytes.setActionCommand("SplitBytes");
    SplitSizePanel.add(SplitBytes);

    SplitK= new JCheckBox("Kbytes");
    c.gridy ++;
    SplitSizeLayout.setConstraints(SplitK,c);
    SplitK.addActionListener(this);
    SplitK.setActionCommand("SplitK");
    SplitSizePanel.add(SplitK);

    SplitM= new JCheckBox("Mbytes");
    c.gridy++;
    c.gridheight = 1;
    SplitSizeLayout.setConstraints(SplitM,c);
    SplitM.addActionListener(this);
    SplitM.setActionCommand("SplitM");
    SplitSizePanel.add(SplitM);

    // Preselected because SPSize starts at the same value this option sets.
    JCheckBox floppy = new JCheckBox("1.4 Meg");
    c.gridheight = 1;
    c.gridx = 0;
    c.gridy= 2;
    SplitSizeLayout.setConstraints(floppy,c);
    floppy.addActionListener(this);
    floppy.setActionCommand("Floppy14");
    floppy.setSelected(true);
    SplitSizePanel.add(floppy);

    JCheckBox hundred = new JCheckBox("100 Meg");
    c.gridy++;
    c.gridheight = 1;
    // The large bottom inset pads the size box to roughly the height of the "Split to" box beside
    // it.
    c.insets = new Insets(5,5,32,5);
    SplitSizeLayout.setConstraints(hundred,c);
    hundred.addActionListener(this);
    hundred.setActionCommand("Meg100");
    SplitSizePanel.add(hundred);


    // Split to panel
    c.gridwidth = 1;
    c.gridheight = 1;
    c.gridx = 0;
    c.gridy = 0;
    c.insets = new Insets(3,3,3,3);
    SameDir= new JCheckBox("Same directory");
    // Same directory as the source is the default split target.
    SameDir.setSelected(true);
    c.gridy++;
    SplitToLayout.setConstraints(SameDir,c);
    SplitToPanel.add(SameDir);

    WorkDir= new JCheckBox("Working directory");
    c.gridy++;
    SplitToLayout.setConstraints(WorkDir,c);
    SplitToPanel.add(WorkDir);

    AltDir= new JCheckBox("Other directory");
    c.gridy++;
    SplitToLayout.setConstraints(AltDir,c);
    SplitToPanel.add(AltDir);

    JSplitToOtherDir= new JTextField(20);
    c.gridy++;
    SplitToLayout.setConstraints(JSplitToOtherDir,c);
    SplitToPanel.add(JSplitToOtherDir);

    // **************  SPLIT main panel
    c.gridx = 0;
    c.gridy = 0;
    c.gridwidth = 2 ;
    gridbag.setConstraints(SplitFileInfoPanel,c);
    mainPanel.add(SplitFileInfoPanel);

    c.gridy++;
    gridbag.setConstraints(SplitFilePanel,c);
    mainPanel.add(SplitFilePanel);

    c.gridy ++;
    c.gridwidth = 1;
    gridbag.setConstraints(SplitSizePanel,c);
    mainPanel.add(SplitSizePanel);

    c.anchor = GridBagConstraints.WEST;
    c.gridx ++;
    gridbag.setConstraints(SplitToPanel,c);
    mainPanel.add(SplitToPanel);

    JLabel STLab = new JLabel("Job Status");
    c.gridx = 0;
    c.gridy = 3;
    c.insets = new Insets(10,3,3,3);
    gridbag.setConstraints(STLab,c);
    mainPanel.add(STLab);

    StatusTextArea = new JTextArea(""
                                  ,5, 30);
    c.insets = new Insets(1,3,1,3);
    c.gridy=4;
    c.gridx = 0;
    c.gridwidth = GridBagConstraints.REMAINDER;
    gridbag.setConstraints(StatusTextArea,c);
    StatusTextArea.setEditable(false);     // no editing
    StatusTextArea.setLineWrap(true);      // and lines wrapping
    mainPanel.add(StatusTextArea);

    STAreaScroll = new JScrollPane(StatusTextArea,JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    gridbag.setConstraints(STAreaScroll,c);
    mainPanel.add(STAreaScroll);

    JLabel jp = new JLabel("Job Progress");
    c.gridy = 0;
    c.gridx = 0;
    c.gridwidth = 1;
    JobProgressPanel.add(jp);
    JobProg = new JProgressBar();
    c.gridx ++ ;
    JobProg.setValue(0);
    JobProgressPanel.add(JobProg);
    c.gridy = 5 ;
    c.gridx = 0;
    gridbag.setConstraints(JobProgressPanel,c);
    mainPanel.add(JobProgressPanel);


    //********** Group split

    ButtonGroup SplitSizeButtonGroup = new ButtonGroup();
    SplitSizeButtonGroup.add(floppy);
    SplitSizeButtonGroup.add(hundred);
    SplitSizeButtonGroup.add(SplitK);
    SplitSizeButtonGroup.add(SplitM);
    SplitSizeButtonGroup.add(SplitBytes);

    ButtonGroup SplitToButGrp = new ButtonGroup();
    SplitToButGrp.add(SameDir);
    SplitToButGrp.add(AltDir);
    SplitToButGrp.add(WorkDir);

    //******************** About panel
    String AboutTxt = new String("                            SplitMail\n");
    JTextArea AboutTextArea = new JTextArea(AboutTxt
                                  ,9, 25);
    AboutTextArea.setEditable(false);
    AboutTextArea.append("    Copyright  1998 by Alex Sample\n");
    AboutTextArea.append("                All Rights Reserved\n");
    AboutTextArea.append("                         Version 1.0\n\n\n\n");
    AboutTextArea.append("web: http://www.sample-isp.example/users/asample\n");
    AboutTextArea.append("email: asample@sample-isp.example\n\n\n");
    c.gridx = 0;
    c.gridy = 0;
    c.gridwidth = GridBagConstraints.REMAINDER;
    AboutLayout.setConstraints(AboutTextArea,c);
    AboutPanel.add(AboutTextArea);

    JScrollPane AboutAreaSp = new JScrollPane(AboutTextArea,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    AboutLayout.setConstraints(AboutAreaSp,c);
    AboutPanel.add(AboutAreaSp);
    // The Register button is kept in a field so Register can parent its dialogs to it.
    if (Reg == false){
      RegButton = new JButton("Register");
      RegButton.addActionListener(this);
      RegButton.setActionCommand("RegButton");
      c.gridx = 0;
      c.gridy = 1;
      c.insets = new Insets(20,3,3,3);
      AboutLayout.setConstraints(RegButton,c);
      AboutPanel.add(RegButton);
    }
    else{
      // Registered copies show the name and number loaded from the config file.
      String RegTxt = new String("Name: "+RegName+"\n");
      JTextArea RegTextArea = new JTextArea(RegTxt
                                    ,4, 20);
      RegTextArea.append("Registration#:: "+RegNum+"\n");
      AboutTextArea.setEditable(false);
      c.insets = new Insets(20,3,3,3);
      c.gridx = 0;
      c.gridy = 1;
      c.gridwidth = GridBagConstraints.REMAINDER;
      AboutLayout.setConstraints(RegTextArea,c);
      AboutPanel.add(RegTextArea);

      JScrollPane RegAreaSp = new JScrollPane(RegTextArea,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
      AboutLayout.setConstraints(RegAreaSp,c);
      AboutPanel.add(RegAreaSp);
    }

    // Tab order defines the indexes; index 0 is the Split tab selected below.
    tabbedPane.addTab("Split", null, mainPanel,
    "file splitting");
    tabbedPane.addTab("Join", null, JoinPanel,
    "file joining");
    tabbedPane.addTab("Mail Files", null, MailPanel,
    "Email split files");
    tabbedPane.addTab("Settings", null, ESettingsPanel,
    "Settings");
    tabbedPane.addTab(panel5Name, null, AboutPanel,
    panel5ToolTip);

    tabbedPane.setSelectedIndex(0);

    setLayout(new GridLayout(1, 0));
    add(tabbedPane);
    // Fills both file lists now that they exist, from the directories getCfg loaded.
    makeJoinList(WDir,IEDir);
  }



  /*******************************************************************
  ACTION Performed
  ******************************************************************/
  public void actionPerformed(ActionEvent e) {
    // Commands are compared with ==, which matches because each command was set from the same
    // string literal and equal literals share one interned instance; a command built at run time
    // would not match.
    String cmd = e.getActionCommand();

    if (cmd == "SplitButton") {
        // Only one split runs at a time; run() sets SplitThread back to null when the split
        // returns.
        if (SplitThread == null){
          SplitThread = new Thread(this,"Split");
          SplitThread.start();
        }
        else{
          ErMessage(FNameTxt,"Please wait until current operation is finished");
        }
    } else if (cmd == "JJoin"){

      if (JoinThread == null){
        // The join and mail threads are identified only by object identity in run(), so the field
        // must be assigned before start().
        JoinThread = new Thread(this);
        JoinThread.start();
      }
      else{
        ErMessage(JFNameTxt,"Please wait until current operation is finished");
      }
    } else if (cmd == "Send"){

      if (MailThread == null){
        MailThread = new Thread(this);
        MailThread.start();
      }
      else{
        ErMessage(JFNameTxt,"Please wait until current operation is finished");
      }
    } else if (cmd == "FBrowse"){
      // The dialog is modal, so show() returns once the user has picked a file or cancelled; on
      // cancel the directory and file are null and nothing changes.
      FileDialog dlg = new FileDialog(new Frame());
      dlg.show();
      if (dlg.getDirectory() != null && dlg.getFile() != null) {
        FNameTxt.setText((dlg.getDirectory())+(dlg.getFile()));
        // Picking a file also updates the path Split uses and the size and piece count shown.
        SplitFileFullPath = FNameTxt.getText();
        showSplitStats();
      }
    }else if (cmd == "JBrowse"){
      FileDialog dlg = new FileDialog(new Frame());
      dlg.show();
      if (dlg.getDirectory() != null && dlg.getFile() != null) {
        JFNameTxt.setText((dlg.getDirectory())+(dlg.getFile()));
      }
    }else if (cmd == "SFCheck"){
      FileDialog dlg = new FileDialog(new Frame());
      dlg.show();
      if (dlg.getDirectory() != null && dlg.getFile() != null) {
        SendFName.setText((dlg.getDirectory())+(dlg.getFile()));
      }
    }else if (cmd == "ODBrowse"){

    }else if (cmd == "SplitBytes"){
      // Bytes unit: shows SPSize unchanged and reads typed values as whole bytes.
      SplitSizeTxt.setText(new Integer(SPSize).toString());
      SizeMod = 1;
      defSplitModifier =1;
    }else if (cmd == "SplitK"){
      // Kbytes unit: 1457600 shows as 1423.4375, and a typed value is multiplied by 1024.
      float fsize = SPSize / 1024.0f;
      SplitSizeTxt.setText(new Float(fsize).toString());
      SizeMod = 1024;
      defSplitModifier = 2;
      
    }else if (cmd == "SplitM"){
      // Mbytes unit: 1457600 shows as about 1.39, and a typed value is multiplied by 1048576.
      float fsize = SPSize / 1048576.0f;
      SplitSizeTxt.setText(new Float(fsize).toString());
      SizeMod = 1024 * 1024;
      defSplitModifier = 3;
    }else if (cmd == "Floppy14"){

    // A preset sets SPSize directly and clears the field so focusGained refills it in the chosen
    // unit.
    SPSize = 1457600;
      SplitSizeTxt.setText("");
      showSplitStats();
    }else if (cmd == "Meg100"){

    // 100 × 1024 × 1024 = 104857600 bytes per piece.
    SPSize = 1024 * 1024 * 100;
      SplitSizeTxt.setText("");
      showSplitStats();
    }else if (cmd == "SaveCfg"){
      // Copies the fields into the static settings first, so the file gets the values on screen.
      SetCfgParms();
      SvCfg();
    }else if (cmd == "MAbort"){
      // Pressing Abort with no mail thread running does nothing.
      if (MailThread != null){
        MailStatusTextArea.append("aborting...\n");
        mailabort = true;
        ErMessage(SendFName,"Job aborted, not all files were sent");
      }
    }else if (cmd == "RegButton"){
      Register(RegButton);
    }
  }
  /****************************************************************************
  VALUE CHANGED
  ***************************************************************************/
  public void valueChanged(ListSelectionEvent e){
    // Both lists index into fullPathList, so the selected row gives the full path of an info file
    // in the working or incoming directory.
    if(e.getSource() == JoinList){
      if(!JoinList.isSelectionEmpty()){
        int idx = JoinList.getSelectedIndex();
        String fullPath = (String)fullPathList.elementAt(idx);
        File TFile = new File(fullPath);
        JFNameTxt.setText(TFile.getPath());
      }
    }else if(e.getSource() == SplitList){
      if(!SplitList.isSelectionEmpty()){
        int idx = SplitList.getSelectedIndex();
        String fullPath = (String)fullPathList.elementAt(idx);
        File TFile = new File(fullPath);
        SendFName.setText(TFile.getPath());
      }

    }
  }
  /**************************************************************************************************
  FOCUS LISTENER
  **********************************************************************************************************/
  public void focusLost(FocusEvent l){
    Component Lcomponent = l.getComponent();
    // Component names are compared with ==, which matches the literals passed to setName for the
    // same interning reason as in actionPerformed.
    if (Lcomponent.getName() == "FNameTxt"){
      SplitFileFullPath = FNameTxt.getText();
      showSplitStats();
    } else if (Lcomponent.getName() == "SplitSizeTxt"){
      CalcSplitSize();
    }
    else if (( Lcomponent.getName() == "InEDir")||( Lcomponent.getName() == "WorkDirTxt")||(Lcomponent.getName() == "Pop3Pass")||( Lcomponent.getName() == "Pop3UName")||( Lcomponent.getName() == "SMTPServ")||( Lcomponent.getName() == "MyMailAddress")||( Lcomponent.getName() == "Pop3Server")){
      // SetCfgParms returns false when it was already running, and then the lists are left as they
      // are.
      if (SetCfgParms()== true){
        makeJoinList(WDir,IEDir);
      }
    }
    else if (l.getSource() == JoinList){
      // Clearing the selection on focus loss lets the same row be picked again later and still
      // fire valueChanged.
      JoinList.clearSelection();
    }
    else if (l.getSource() == SplitList){
      SplitList.clearSelection();
    }
  }

  public void focusGained(FocusEvent l){
    Component Lcomponent = l.getComponent();
    // Redisplays the piece size in the last chosen unit and ticks that unit's box; for example,
    // unit 2 with SPSize 1457600 shows 1423.4375.
    if (Lcomponent.getName() == "SplitSizeTxt"){
      switch (defSplitModifier){
        case 1:
          SplitBytes.setSelected(true);
          SplitSizeTxt.setText(new Integer(SPSize).toString());
          break;
        case 2:
        SplitK.setSelected(true);
          float fsize = SPSize / 1024.0f ;
          SplitSizeTxt.setText(new Float(fsize).toString());
          break;
        case 3:
          SplitM.setSelected(true);
          fsize = SPSize / 1048576.0f;
          SplitSizeTxt.setText(new Float(fsize).toString());
          break;
      }
    }
  }

  public void keyPressed(KeyEvent l){
  }
  /********************************************************************
  KEY LISTENER
  ********************************************************************/
  public void keyReleased(KeyEvent k){

    Component component = k.getComponent();
    // Enter in the source path field commits it the same way losing focus does.
    if (component.getName() == "FNameTxt"){
      // Enter commits the field the same way as losing focus.
      if (k.getKeyCode() == KeyEvent.VK_ENTER){
        SplitFileFullPath = FNameTxt.getText();
        showSplitStats();
      }
    } else if (component.getName() == "SplitSizeTxt"){
      // Enter in the size field applies the typed size immediately.
      if (k.getKeyCode() == KeyEvent.VK_ENTER){
        CalcSplitSize();
      }
    } else if (
    ( component.getName() == "InEDir")||
    ( component.getName() == "WorkDirTxt")||
    (component.getName() == "Pop3Pass")||
    ( component.getName() == "Pop3UName")||
    ( component.getName() == "SMTPServ")||
    ( component.getName() == "MyMailAddress")||
    ( component.getName() == "Pop3Server")
    ){
      // Unlike focusLost, the lists are rebuilt here whatever SetCfgParms returns.
      if (k.getKeyCode() == KeyEvent.VK_ENTER){
        SetCfgParms();
        makeJoinList(WDir,IEDir);
      }
    }
  }

  public void keyTyped(KeyEvent k){
  }

  /**
   * Either target may be null: a null text area or message skips the append, a null bar skips the
   * value.
   */
  public void updateProgress(JTextArea progTxtArea,String msg, JProgressBar pgbr,int val){
    if (progTxtArea != null && msg != null){
      progTxtArea.append(msg);
    }
    if (pgbr != null){
     pgbr.setValue(val);
    }
  }


  /***************************************************************************
  SPLIT STUFF
  *************************************************************************/
  public void CalcSplitSize(){
    // The typed value is read as a float, scaled by SizeMod and truncated; for example "1.5" in
    // Mbytes gives 1572864 bytes. Text that is not a number raises NumberFormatException out of
    // this method.
    SPSize = (int)((Float.valueOf(SplitSizeTxt.getText()).floatValue())   * SizeMod ) ;
    // Clamping to at least 1 keeps the divisions in showSplitStats from dividing by zero.
    if (SPSize < 1){SPSize =1;}
    showSplitStats();
  }

  /**
   * Computes the piece count as the file size divided by SPSize, rounded up: 3000000 bytes at
   * 1457600 gives 2 with 84800 left over, so 3 pieces. If the file cannot be opened, both summary
   * fields are cleared and NumSplits keeps its old value.
   */
  public void showSplitStats(){

    try{
      FileInputStream IFStream = new FileInputStream(SplitFileFullPath);
      // For a file stream just opened, available() gives the bytes left to read, which here is the
      // whole file size.
      int fileSize = IFStream.available();
      int pieces = fileSize / SPSize;
      if (fileSize % SPSize > 0){++pieces;}
      NumSplits = new Integer(pieces);
      Integer num = new Integer(fileSize);
      JSplitPieces.setText(NumSplits.toString());
      JByteSize.setText(num.toString());
      IFStream.close();
    } catch (IOException ee){
      JByteSize.setText("");
      JSplitPieces.setText("");
    }

  }

  /**
   * Writes each piece as name.esplitN (N from 1) and an info file name.esplit into the chosen
   * directory. The directory choices WD, SD and AD come from an exclusive group and are tested in
   * that order; NumSplits is the count from showSplitStats.
   */
  public void Split(String Filename,String SplOtherDir,String WDir,int SplitSize, int NumSplits,boolean Del,boolean WD,boolean SD,boolean AD){

    // Each read and write moves at most this many bytes, so larger pieces are copied in several
    // chunks.
    byte InBuffer[] = new byte[4000000];      // copy buffer
    int SplitBoundary = SplitSize ;                   // piece size in bytes
    int Ahead = 0 ;
    int BytesRead=0;
    int nextpiece=1;
    int SplitsDone ;
    int totalbytesread = 0;
    int SplitRead = 0;
    String STName = new String();
    String PieceDir = new String();
    Vector TNames = new Vector();
    String SplitToDir  = new String() ;
    Vector SizesList = new Vector();
    // SPSize is put back from this copy when the split completes.
    int save  = SPSize;
    boolean goAhead = true;
    updateProgress(StatusTextArea,"\n\n\nStarting...\n",null,0);
    updateProgress(StatusTextArea,"Job: "+Filename+"\n",null,0);
    if (Filename.trim().length()>0){
      // A count of 1 means the file fits in a single piece, so the split is refused; other counts
      // go ahead.
      if (NumSplits == 1){
        ErMessage(FNameTxt,"Nothing to split\n The selected file size is less than the Split size");
        StatusTextArea.append("Job aborted!\n");
        return;
      }else{
        if (WD == true){
          SplitToDir = WDir;
        } else if (SD == true){
        /*************
        SAME DIR
        *************/
          File SFile = new File(Filename);
          if (SFile.exists() == true){
            // Pieces go next to the source; for a bare file name getParent is null, and File then
            // resolves the piece names against the current directory.
            SplitToDir = SFile.getParent();
          }
          else {
            ErMessage(FNameTxt,"File "+Filename+" not found");
            StatusTextArea.append("Job aborted\n");
            return;
          }
        }
        else if (AD == true){
          SplitToDir = SplOtherDir;
          // offer to create a missing target directory

           File dw = new File(SplitToDir);
            // A missing target directory is offered for creation only when a name was typed;
            // declining or a blank name leaves goAhead false and the split ends quietly.
            if (dw.exists() != true){
              goAhead = false;
              if (SplitToDir.trim().length() > 0){
                goAhead = NoDirCreate(FNameTxt,SplitToDir,"directory "+SplitToDir+" does not exist.\n Do you want to create it?");
              }
              else {
                ErMessage(FNameTxt,"You have not selected a directory to split to");
                StatusTextArea.append("Job aborted.\n");
              }
            }
            else{
              goAhead = true;
            }
        }

        if (goAhead == true){
          SplitsDone = 0 ;               // set once the last piece is written
          STName = new File(Filename).getName();
          // TNames holds the original name at index 0 and each piece name from index 1; the info
          // file and the batch file are both built from it.
          TNames.addElement(STName);
          // The info file is opened before the source, so failing to create it aborts before any
          // piece is written.
          File Ctlfile = new File(SplitToDir,STName+".esplit");
          FileOutputStream Ctl ;
          DataOutputStream CtlOut ;
          try {
            Ctl = new FileOutputStream(Ctlfile);
            CtlOut = new DataOutputStream(Ctl);
          } catch (IOException eI)  {
            ErMessage(FNameTxt,"IOError creating Ctl file");
            StatusTextArea.append("Job aborted.\n");
            return;
          }
          File SourceFileF = new File(Filename);
          FileInputStream Source;

          try {
            Source = new FileInputStream(SourceFileF);
          } catch (FileNotFoundException sfe) {
            ErMessage(FNameTxt,"IOError reading \n"+SourceFileF);
            StatusTextArea.append("Job aborted.\n");
            try{CtlOut.close();}catch(IOException sfc){}
            return;
          } catch (IOException xe) {
            ErMessage(FNameTxt,"File not Found\n"+SourceFileF);
            StatusTextArea.append("Job aborted\n");
            return;
          }

          // The status line uses the NumSplits field rather than the parameter; both normally hold
          // the same count.
          String StatusTxt= new String(String.valueOf(SourceFileF.length())+" bytes  "+this.NumSplits.toString()+" pieces \n Writing...");
          StatusTxt += SPSize+" bytes each\n";
          StatusTextArea.append(StatusTxt);
          // Total source size in bytes, used as the progress maximum and to detect the last piece.
          int maxoptprog = (int)SourceFileF.length();
          JobProg.setMinimum(0);
          JobProg.setMaximum(maxoptprog);
          // Each pass writes one piece; SplitsDone becomes 1 when the piece being written reaches
          // the end of the source.
          while(SplitsDone == 0){
            StatusTextArea.append(nextpiece + " ");
            String STOutNameF = STName+".esplit"+nextpiece;
            File OutFile = new File(SplitToDir,STOutNameF);
            PieceDir = OutFile.getParent();
            TNames.addElement(STName+".esplit"+nextpiece);
            FileOutputStream Dest = null;
            try {
              Dest = new FileOutputStream(OutFile);
              BytesRead = 0 ;
              // When the rest of the file fits in one piece, the boundary shrinks to the
              // remainder: with 3000000 bytes and 1457600 per piece, after two pieces 2915200
              // bytes are done, so the third piece gets 84800 and ends the loop.
              if (SplitSize+totalbytesread>=maxoptprog){
                SplitBoundary = maxoptprog-totalbytesread;
                SplitsDone=1;
              }
              // Large pieces are copied in buffer-sized chunks: a 10000000-byte piece goes as
              // 4000000, 4000000, then 2000000 once the next full chunk would pass the boundary.
              if (SplitBoundary > 4000000 ){

                int LocalRead=4000000;
                Ahead = 0;
                while (Ahead < SplitBoundary){
                  Source.read(InBuffer,0,LocalRead);
                  Dest.write(InBuffer, 0, LocalRead);
                  SplitRead+=LocalRead;
                  totalbytesread+=LocalRead;
                  JobProg.setValue(SplitRead);
                  BytesRead += LocalRead;
                  Ahead +=LocalRead;
                  if ((Ahead + 4000000)>SplitBoundary){
                    LocalRead = SplitBoundary-Ahead;
                  }
                }
              }else{
                // A piece that fits in the buffer is copied with one read and one write.
                Source.read(InBuffer,0,SplitBoundary);
                  Dest.write(InBuffer, 0, SplitBoundary);
                SplitRead+=SplitBoundary;
                totalbytesread+=SplitBoundary;
                JobProg.setValue(SplitRead);
                BytesRead += SplitBoundary;
              }
              Dest.close();
              ++nextpiece;
              // SizesList entry i holds the size of the piece in TNames entry i+1; the info file
              // pairs them that way.
              SizesList.addElement(new Integer(BytesRead));
              BytesRead = 0 ;
            } catch (IOException Ee) {
              ErMessage(FNameTxt,"An IOError occured while spliting the files...\n Files not split");
              StatusTextArea.append("Job aborted\n");
              try{
                if (Dest != null){Dest.close();}
                Source.close();
                CtlOut.close();
              }catch(IOException Eec){}
              return;
            }

          }
          try{
          StatusTextArea.append("\n");
          Source.close();
          }catch (IOException f){
            ErMessage(FNameTxt,"Error closing "+Filename);
          }
          if (BatchFile.isSelected() == true){
            // The batch file goes into the directory of the last piece written, which is the split
            // target.
            doBatchFile(TNames,PieceDir);
          }
          try{
            File OrigFile = new File(Filename);
            // The original is deleted only after every piece has been written and the source
            // closed.
            if (Del == true){
              OrigFile.delete();
              StatusTextArea.append("Deleteing original.\n");
            }
            StatusTextArea.append("Writing info file\n");
            // Info file layout read back by genStdJoinList and getNumPieces: a 4-byte piece count,
            // then for each piece its name ending in a newline and a 4-byte size; three pieces of
            // a.zip give count 3, "a.zip.esplit1\n" 1457600, and so on.
            CtlOut.writeInt(nextpiece - 1);
            for(int kl=1;kl<TNames.size();kl++){
              CtlOut.writeBytes(TNames.elementAt(kl)+"\n");
              CtlOut.writeInt(((Integer)SizesList.elementAt(kl-1)).intValue());
            }
            Ctl.close();
            CtlOut.close();

          }catch(IOException eee){
            ErMessage(FNameTxt,"Warning!\n There was an IOError writing the split info file");
            return;
          }
          StatusTextArea.append("Done!\n");
          JobProg.setValue(0);
          // Refreshes the lists so the new info file appears when the target is the working or
          // incoming directory.
          makeJoinList(WDir,IEDir);
          SPSize = save;
          return;
        }
      }
    } else{
      // nothing to split
      ErMessage(FNameTxt,"No Filename selected");
      StatusTextArea.append("Job aborted.\n");
    }
  }

  /**
   * Writes a DOS batch file named after the original that copies piece 1 to the original name and
   * then appends each later piece with copy /b; for three pieces of a.zip that is "copy
   * a.zip.esplit1 a.zip", then "copy /b a.zip + a.zip.esplit2" and the same for piece 3.
   */
  public void doBatchFile(Vector TNames,String BatDir){
    File BatFile = new File(BatDir,TNames.elementAt(0)+".bat");
    try{
      DataOutputStream BatOut = new DataOutputStream(new FileOutputStream(BatFile));
      BatOut.writeBytes("echo Joining a file Split by SplitMailer...\r\n");
      BatOut.writeBytes("copy  "+TNames.elementAt(1)+" "+TNames.elementAt(0)+"\r\n");
      for(int bi=2;bi<TNames.size();bi++){
        BatOut.writeBytes("copy /b "+TNames.elementAt(0)+" + "+TNames.elementAt(bi)+"\r\n");
      }
      BatOut.writeBytes(" echo SplitMailer File "+TNames.elementAt(0)+" joined\r\n");
      BatOut.close();
    }catch(IOException be){
      ErMessage(JFNameTxt,"Warning: IOError. \n Batch File was not created properly");
    }
  }

  /**
   * Lists only names ending exactly in ".esplit", which are info files, since piece names end in a
   * number. The working directory comes first, then the incoming directory unless it is the same
   * path string; a directory that cannot be listed contributes nothing, and a name found in both
   * appears twice with different paths.
   */
  public void makeJoinList(String WDir,String IEDir){
    Vector FList = new Vector();
    String JoL[] = (new File(WDir)).list();
    // fullPathList is replaced, not appended to, so its indexes line up with the new list data.
    fullPathList = new Vector();
    if (JoL != null){
    for(int k=0;k<JoL.length;k++){
      if ((JoL[k]).endsWith(".esplit") == true){
        FList.addElement(JoL[k]);
        File fullPathFile = new File(WDir,JoL[k]);
        fullPathList.addElement(fullPathFile.getPath());
      }
    }
    }
    if(!IEDir.equals(WDir)){
      String JoL2[] = (new File(IEDir)).list();
      if (JoL2 != null){
      for(int k=0;k<JoL2.length;k++){
        if ((JoL2[k]).endsWith(".esplit") == true){
          FList.addElement(JoL2[k]);
          File fullPathFile = new File(IEDir,JoL2[k]);
          fullPathList.addElement(fullPathFile.getPath());
        }
      }
      }
    }
    // Both lists receive the same vector, keeping their row indexes in step with fullPathList.
    JoinList.setListData(FList);
    SplitList.setListData(FList);
    JoinList.repaint();
    SplitList.repaint();
  }

  /*******************************************
  JOIN STUFF               join stuff
  ************************************************************/
  public splitfileinfo genStdJoinList(String filename){
    
    splitfileinfo lsplitfileinfo = new splitfileinfo();
    int NumPieces = 1 ;
        int testsize ;
    String readstr;
    String JFDir = new String();
    
    // read in info file
    File CTLFile ;
    DataInputStream CtlData;
    try{
      CTLFile = new File(filename);
      if (CTLFile.exists() == true){
        JFDir = CTLFile.getParent();
        CtlData = new DataInputStream(new FileInputStream(CTLFile));
      }
      else{
        ErMessage(JFNameTxt,"The specified file does not exist\n or is not a joinable file");
        return null;    //exit func
      }
    } catch (IOException Xe){
      //don't throw off more errors
      return null;
    }
    try{
        NumPieces = CtlData.readInt();       // get number of split files
    }catch (IOException p){
      try{CtlData.close();}catch(IOException pc){}
      return null;
    }
    lsplitfileinfo.FilesList.addElement(filename);
    lsplitfileinfo.FSizesList.addElement(new Integer(0));
    // Reads exactly as many name/size pairs as the count says; a file that ends early raises
    // EOFException and the method returns null.
    for(int i=1;i<=NumPieces;i++){    // read one entry at a time
      readstr= "";
      byte BIn=0;
      try{
        // A name runs up to byte 10, the newline Split writes after it; each byte is turned into
        // one char.
        while ((BIn=CtlData.readByte()) !=  10){
          readstr +=(char)BIn;
        }
        testsize = CtlData.readInt();
        // A name that is not a plain file name stops the read and returns null.
        if (!isPlainFileName(readstr)){
          CtlData.close();
          return null;
        }
        // Piece paths are built from the info file's directory, not from the current join target.
        // A bare info file name has no directory, and its pieces are taken from the current one.
        String PiecePath = new File(JFDir,readstr).getPath();
        lsplitfileinfo.FilesList.addElement(PiecePath);
        lsplitfileinfo.FSizesList.addElement(new Integer(testsize));
      }catch(IOException ea){
        try{CtlData.close();}catch(IOException eac){}
        return null;
      }
    }
    try{
      CtlData.close();
    }catch(IOException ec){
      return null;
    }
    return lsplitfileinfo;
  }

  /**
   * Accepts only a single path element: it rejects an empty name, "." and "..", any name File
   * would split into directory and file, and any name with / or \. For example "a.zip.esplit1"
   * passes and "sub/a.zip.esplit1" fails.
   */
  private static boolean isPlainFileName(String name){
    if (name.length() == 0 || name.equals(".") || name.equals("..")){
      return false;
    }
    return new File(name).getName().equals(name) && name.indexOf('/') == -1 && name.indexOf('\\') == -1;
  }

  /**
   * Checks every piece entry from index 1, the info file itself being skipped: each must exist
   * with exactly its recorded length. All entries are visited even after a failure, so TotalSize
   * is always the full sum, and one warning is shown when any piece fails.
   */
  public boolean checkJoin(splitfileinfo lsplitfileinfo){
    boolean res = true;
    String checkfile = new String();
    int testsize;
    TotalSize = 0 ;
    for(int g=1;g<lsplitfileinfo.FilesList.size();g++){
        checkfile = (String) lsplitfileinfo.FilesList.elementAt(g);
        testsize = ((Integer)lsplitfileinfo.FSizesList.elementAt(g)).intValue();
        TotalSize+= testsize;
        File nowtest = new File(checkfile);
        if ((nowtest.exists() == false)|| (nowtest.length() != testsize)){
          res = false;
        }
    }
    if (res == false){ErMessage(JFNameTxt,"Warning!\nOne or more files are missing or are the wrong size ");}
    return res;
  }

  /**
   * Rebuilds the original in JFDir: the output takes the info file's name without ".esplit", so
   * /x/a.zip.esplit gives a.zip in JFDir, and each piece is appended in order. Nothing is written
   * unless checkJoin passes.
   */
  public void Join(splitfileinfo lsplitfileinfo,boolean OverWriteP,String JFDir){
    byte InBuff[] = new byte[4000000];
    int Ahead = 0 ;
    int buffertot = 0;
    String StatusTxt = new String();
    String SOName = "";
    FileOutputStream DestIn = null;
    FileInputStream InS = null;
    if (checkJoin(lsplitfileinfo)== true){
        try{
      // strip .esplit from the info file name
      SOName = (String)lsplitfileinfo.FilesList.elementAt(0);
      if (SOName.endsWith(".esplit")){
            // Drops the 7 characters of ".esplit" from the end of the info path.
            SOName = SOName.substring(0,SOName.length()-7);
      }
      if (DelJFiles.isSelected() == true){
        File InfoFile = new File(SOName+".esplit");
        // The info file was already read by genStdJoinList, so removing it before copying loses
        // nothing this join needs.
        InfoFile.delete();  // del .esplit file
      }
      // OutStream
      File SOutFile = new File(SOName);
      File RsOutFile = new File(JFDir,SOutFile.getName());
      // Opening the output creates the file or truncates an existing one of the same name.
      DestIn = new FileOutputStream(RsOutFile);

      int pieces = lsplitfileinfo.FilesList.size() - 1;
      StatusTxt ="Job: Joining "+RsOutFile.getName()+"\n";
      JStatusTextArea.append(StatusTxt);
      StatusTxt = pieces+" pieces to join...\n";
      JStatusTextArea.append(StatusTxt);
      JStatusTextArea.append("Joining... ");

      JJobProg.setMinimum(0);
      JJobProg.setMaximum(TotalSize);
      JJobProg.setValue(0);
      for (int naf=1;naf<=pieces;naf++){
            JStatusTextArea.append(naf+" ");
            int flen=0;
            File FF = new File((String)lsplitfileinfo.FilesList.elementAt(naf));
            InS = new FileInputStream(FF);
            // For a file stream just opened, available() gives the piece length.
            flen = InS.available();
            // Same chunking as Split: pieces larger than the buffer are copied in 4000000-byte
            // chunks, with the last chunk cut to what remains.
            if (flen>4000000){
                int LocalRead=4000000;
                Ahead = 0;
                while (Ahead < flen){
                    InS.read(InBuff,0,LocalRead);
                    Ahead += LocalRead;
                    DestIn.write(InBuff, 0, LocalRead);
                    buffertot += LocalRead;
                    JJobProg.setValue(buffertot);
                    if ((Ahead + LocalRead)>flen){
                        LocalRead = flen-Ahead;
                    }
                }
                Ahead = 0;
                InS.close();
                // With "Delete split files" checked, each piece is removed right after it has been
                // copied.
                if (DelJFiles.isSelected() == true){
                    FF.delete();
                }
            } else{
                InS.read(InBuff,0,flen);
                DestIn.write(InBuff,0,flen);
                buffertot += flen;
                JJobProg.setValue(buffertot);
                InS.close();
                if (DelJFiles.isSelected() == true){
                    FF.delete();
                }
            }       // end else
      }     // end for
        DestIn.close();
        JStatusTextArea.append("\nDone!\n");
      JJobProg.setValue(0);
    }     // end try
      catch (IOException rr){
        ErMessage(SendFName,"Warning! An IOError occured while joining the file.");
      JStatusTextArea.append("Job aborted.\n");
        try{
          if (InS != null){InS.close();}
          if (DestIn != null){DestIn.close();}
        }catch(IOException rrc){}

    }
  }       // if
  // Runs after every join attempt, whatever its outcome, so the lists reflect deleted info files
  // or new output.
  makeJoinList(WDir,IEDir);
}



  /*******************************************************************
  MAILING STUFF             mailing stuff
  ******************************************************************* */
  public int getNumPieces(String f){
    // Reads only the leading 4-byte piece count of an info file; -1 means it could not be read,
    // after an error has been shown.
    int NumPieces = 0 ;
    try{
      DataInputStream ctlfile = new DataInputStream(new FileInputStream(f));
      NumPieces = ctlfile.readInt();
      ctlfile.close();
    }catch(IOException e){
      ErMessage(SendFName,"An IOError occured.\n  The selected file appears to be invalid");
      NumPieces = -1;
    }

    return NumPieces ;
  }

  /**
   * True only for names ending in ".esplit", that is info files, which mail offers to send
   * together with their pieces.
   */
  public boolean checkEsplit(String EsplitName){
    boolean res = true;
    if (EsplitName.endsWith(".esplit") == true){
      res = true ;
    }
    else if (EsplitName.endsWith(".esplit") == false){
    res = false ;
    }

  return res ;
  }
  /**
   * Returns the index of the pressed button in possibleValues; closing the dialog instead gives
   * -1, which mail handles like All because it tests only for 1 and 2.
   */
  public int askSendAll(){
    int res = 0 ;
    res =
     AskOpt.showOptionDialog(SendFName,
             "You have selected a .esplit file.\n Send all associated files?",
           "Input",
           AskOpt.DEFAULT_OPTION,
                     AskOpt.ERROR_MESSAGE,
           null,
           possibleValues,
           possibleValues[0]);

  return res;
  }

  /**
   * Total bytes a send will transfer, used as the progress maximum; for example, three pieces
   * recorded as 1457600, 1457600 and 84800 give 3000000.
   */
  public int CalcSendSize(String FName,int numspieces){
    File FO;
    splitfileinfo lsplitfileinfo;
    int tottot = 0;
    // A count of 0 means a single file. Otherwise the sizes come from the info file, whose own
    // entry counts as 0. An info file whose entries cannot be read gives 0.
    if (numspieces == 0){
      FO = new File(FName);
      tottot = (int)FO.length();
    }
    else{
      lsplitfileinfo = genStdJoinList(FName);
      if (lsplitfileinfo != null){
      for (int zar=0; zar<lsplitfileinfo.FilesList.size();zar++){
        tottot += ((Integer)lsplitfileinfo.FSizesList.elementAt(zar)).intValue();
      }
      }
    }
    return tottot;
  }

  /**
   * Sends each file as its own message over one SMTP session on port 25: the file itself, then,
   * for an info file with All chosen, each piece named by appending its number. Every message is
   * multipart, with a short text part and the file as a base64 attachment encoded on encThread.
   * Any reply without the expected code shows the server's answer, sends QUIT and ends the job.
   */
  public void mail(String filenamewp,String EmailAddr){
    String Boundary = new String("====$$##**(SMBOUNDSTRING)**##$$====");
    String cmdStr;
    int WhichWay=0;
    String SSM;
    SendProgress = 0;
    b64enc = new base64(this);
    Date  dt = new Date ();
    // The saved server setting must be non-blank before anything is asked or sent.
    if (SMTPS.trim().length() == 0){
      ErMessage(SendFName,"Please set your SMTP server setting first");
      MailStatusTextArea.append("Job aborted.\n");
      return ;
    }
    int NumPieces = 0 ;
    if (checkEsplit(filenamewp) == true){
      //ask user how many to send
      WhichWay = askSendAll();
      NumPieces = getNumPieces(filenamewp);
      // An unreadable info file is treated like Cancel, so the send below stops before connecting.
      if (NumPieces == -1){WhichWay = 2;}
    }

    try {
      Socket s;
      try{
        // Cancel returns here without connecting or writing any status line.
        if (WhichWay == 2){return;}
        MailStatusTextArea.append("connecting...\n");
        MailStatusTextArea.append("\n\nJob "+filenamewp+"\n emailing to "+EmailAddr+"\n");
        // The connection uses the text currently in the server field, not the saved setting
        // checked above.
        s = new Socket(JSMTPTxt.getText(), 25);
      }
      catch (UnknownHostException o){
        ErMessage(SendFName,"Error!\n Unknown Host check your SMTP Server setting");
        MailStatusTextArea.append("Job aborted.\n");
        return ;
      }
      // The local address of the open socket supplies the host name sent in HELO.
      InetAddress LocalIP = s.getLocalAddress() ;
      BufferedReader ServRep = new BufferedReader(new InputStreamReader(s.getInputStream()));
      SMTPOut = new DataOutputStream(s.getOutputStream());
      String domStr = LocalIP.getHostName();
      // The HELO argument is the local host's name.
      SSM = ServRep.readLine();
      // A server must greet with a 220 reply before HELO is sent.
      if (SSM.startsWith("220") == false){
        ErMessage(SendFName,"Transmission error:\n Server said: "+SSM);
        MailStatusTextArea.append("Job aborted.\n");
        cmdStr = "QUIT\r\n";
        SMTPOut.writeBytes(cmdStr);
        SSM = ServRep.readLine();
      }
      else{
      cmdStr = "HELO " + domStr+"\r\n";
      SMTPOut.writeBytes(cmdStr);
      SSM = ServRep.readLine();
      if(SSM.startsWith("250")){
        File inF;

        // "Just this" sends only the selected file, so the loop runs once.
        if (WhichWay == 1){NumPieces = 0;}
        int TotalTransSize = CalcSendSize(filenamewp,NumPieces);
        MailJobProg.setMinimum(0);
        MailJobProg.setMaximum(TotalTransSize);
          // kl 0 is the selected file itself; each later kl sends piece kl, named like Split names
          // it: a.zip.esplit plus 2 gives a.zip.esplit2.
          for(int kl=0;kl<=NumPieces;kl++){

            // setup the destination,
            String PieceName;
            if (kl ==0){
              PieceName = filenamewp;
            }
            else{
              PieceName = filenamewp+kl;
            }
            inF = new File(PieceName);
            String ln = inF.getName();
            InFile = new FileInputStream(inF);
          // The abort flag is checked once per message, before MAIL FROM, so an abort during an
          // encoding takes effect at the next piece.
          if ( mailabort == true){
              MailStatusTextArea.append("Job aborted.\n");
              SMTPOut.writeBytes("\r\n.\r\n");
              SSM = ServRep.readLine();
              SMTPOut.writeBytes("QUIT\r\n");
              SSM = ServRep.readLine();
              MailJobProg.setValue(0);
              mailabort = false ;
              InFile.close();
              s.close();
              return;
            }
            // Envelope sender from the address field; it must be accepted with 250 before RCPT TO
            // is sent.
            cmdStr = "MAIL FROM: <" +MyMailAddress.getText()+">\r\n";
            SMTPOut.writeBytes(cmdStr);
            SSM = ServRep.readLine();
            if(SSM.startsWith("250") == false){
              ErMessage(SendFName,"Transmission error!\n I said: MAIL FROM: <"+MyMailAddress.getText()+">\n Server said: "+SSM);
              MailStatusTextArea.append("Job aborted.\n");
              SMTPOut.writeBytes("QUIT\r\n");
              SSM = ServRep.readLine();
              InFile.close();
              s.close();
              return ;
            }
            cmdStr = "RCPT TO: <"+SendToEmail.getText()+">\r\n";
            SMTPOut.writeBytes(cmdStr);
            SSM = ServRep.readLine();
            if(SSM.startsWith("250") == false){
              ErMessage(SendFName,"Transmission Error!\n I said: RCPT TO: <"+SendToEmail.getText()+">\nServer Said: "+SSM);
              MailStatusTextArea.append("Job aborted\n");
              SMTPOut.writeBytes("QUIT\r\n");
              SSM = ServRep.readLine();
              InFile.close();
              s.close();
              return;
            }
            // The server must answer DATA with 354 before headers and body may be sent.
            cmdStr = "DATA\r\n";
            SMTPOut.writeBytes(cmdStr);
            SSM = ServRep.readLine();
            if (SSM.startsWith("354") == false){
              ErMessage(SendFName,"Transmission Error!\n I said: DATA\n Server said: "+SSM);
              MailStatusTextArea.append("Job aborted.\n");
              SMTPOut.writeBytes("QUIT\r\n");
              SSM = ServRep.readLine();
              InFile.close();
              s.close();
              return;
            }
            MailStatusTextArea.append("Sending..."+ln+"\n");

            cmdStr = "Date: " + dt.toString()+"\r\n";
            SMTPOut.writeBytes(cmdStr);
            cmdStr = "To: "+EmailAddr+"\r\n";
            SMTPOut.writeBytes(cmdStr);
            cmdStr = "From: <"+MyMailAddress.getText()+">\r\n";
            SMTPOut.writeBytes(cmdStr);
            // The subject carries the send time and the file name between asterisks.
            cmdStr = "Subject: SplitMail "+dt.toString()+"*"+ln+"*SM\r\n";
            SMTPOut.writeBytes(cmdStr);
            cmdStr = "Mime-Version: 1.0\r\n";
            SMTPOut.writeBytes(cmdStr);

            // A blank line ends the message headers before the first part.
            cmdStr = "Content-Type: multipart/mixed; boundary = \""+ Boundary+"\"\r\n\r\n";
            SMTPOut.writeBytes(cmdStr);
            cmdStr = "--"+Boundary+"\r\n";
            SMTPOut.writeBytes(cmdStr);
            cmdStr = "Content-Type: text/plain; charset=\"us-ascii\"\r\n";
            SMTPOut.writeBytes(cmdStr);
            cmdStr = "\r\n Here is a file sent by SplitMail\r\n bye\r\n\r\n";
            SMTPOut.writeBytes(cmdStr);
            cmdStr = "--"+Boundary+"\r\n";
            SMTPOut.writeBytes(cmdStr);
            // The attachment is labelled with the bare file name; encThread writes its base64 body
            // straight to SMTPOut.
            cmdStr = "Content-Type: application; name=\""+ln+"\";\r\n";
            SMTPOut.writeBytes(cmdStr);
            cmdStr = "Content-Transfer-Encoding: base64\r\n";
            SMTPOut.writeBytes(cmdStr);
            cmdStr = "Content-Disposition: attachment; filename=\""+ln+"\"\r\n\r\n";
            SMTPOut.writeBytes(cmdStr);
            // the attachment is base64 encoded on encThread
            encThread = new Thread(this);
            encThread.start();
            // The mail thread spins until the encoder ends, copying SendProgress into the bar on
            // each pass.
            while(encThread.isAlive() == true){
              MailJobProg.setValue(SendProgress);
            }
            // On a failed encoding the message is left unfinished, so the server drops it, and the
            // job ends.
            if (EncodeOK != true){
              ErMessage(SendFName,"An errror occured encoding "+ln);
              MailStatusTextArea.append("Job aborted.\n");
              InFile.close();
              s.close();
              return;
            }
            // The closing boundary ends the multipart body, and a line holding only a dot ends the
            // DATA section; the server's reply is then read before the next message.
            cmdStr = "\r\n--"+Boundary+"--\r\n";
            SMTPOut.writeBytes(cmdStr);
            cmdStr = "\r\n.\r\n";
            SMTPOut.writeBytes(cmdStr);
            InFile.close();
            SSM = ServRep.readLine();
          }       // for
          // QUIT is sent once, after the last message.
          cmdStr = "QUIT\r\n";
          SMTPOut.writeBytes(cmdStr);
          SSM = ServRep.readLine();
      }
      else{
        ErMessage(SendFName,"Transmission error!\n I said: HELO + domStr\n Server said: "+SSM);
        MailStatusTextArea.append("Job aborted.\n");
        cmdStr = "QUIT\r\n";
        SMTPOut.writeBytes(cmdStr);
        SSM = ServRep.readLine();
      }
      }
      ServRep.close();
      SMTPOut.close();
      s.close();
      MailStatusTextArea.append("Disconnected.\n");
      MailStatusTextArea.append("Done!\n");
      MailJobProg.setValue(0);
    } catch (UnknownHostException uh){
      ErMessage(SendFName,"Error!\nUnknown host.");
      MailStatusTextArea.append("Job aborted.\n");
    } catch (IOException e){
      ErMessage(SendFName,"an IOERROR occured sending mail");
      MailStatusTextArea.append("Job aborted\n");
    }
  }

  /**
   * Copies the static settings into the settings fields.
   */
  public void cfgSet(){
    InEDir.setText(IEDir);
    WorkDirTxt.setText(WDir);
    JSMTPTxt.setText(SMTPS);
    MyMailAddress.setText(EmailAd);
  }

  /**
   * Reads SMail.cfg from the current directory, one key:value line each; the substring index is
   * the key length, so "WorkDir:Projects" gives "Projects". A missing file keeps the defaults and
   * an IOException returns false. The working directory is created, one level only, when it does
   * not exist.
   */
  public static boolean getCfg(){
    String curr = new String("");
    try{
      File curfile = new File("SMail.cfg");
      if (curfile.exists() == true){
        FileInputStream CfgFile = new FileInputStream(curfile);
        BufferedReader cfgRead = new BufferedReader(new InputStreamReader(CfgFile));
        // ready() stops the loop once the buffered input is used up.
        while (cfgRead.ready() == true){
          curr = cfgRead.readLine();
          if (curr.startsWith("WorkDir:") == true){
            WDir = curr.substring(8);
          }
          else if (curr.startsWith("EmailDir:") == true){
            IEDir = curr.substring(9);
          }
          else if (curr.startsWith("SMTPServer:") == true){
            SMTPS = curr.substring(11);
          }
          else if (curr.startsWith("MailAdd:") == true){
            EmailAd = curr.substring(8);
          }
          else if (curr.startsWith("RegNum:")== true){
              RegNum = curr.substring(7);
              // The pair is checked after either registration line is read, so Reg can become true
              // whichever of the two lines comes last.
              if (authenticate(RegName,RegNum) == true){
                Reg = true;
              }
          }
          else if (curr.startsWith("RegName:") == true){
              RegName = curr.substring(8);
              if (authenticate(RegName,RegNum) == true){
                Reg = true;
              }
          }

        }
        cfgRead.close();
        CfgFile.close();
      }

    }catch(IOException l){
      return false;

    }
    // chk if/create working dir
    File CurFile;
    CurFile = new File(WDir);
    if (CurFile.exists() != true){
      CurFile.mkdir();
    }
    return true;
  }
  /**
   * Copies the four settings fields into the static settings. For each missing directory it asks
   * to create it, and on decline or failure puts the current directory into the field instead.
   * Returns true only when this call did the copying; a call made while another is still running
   * returns false at once.
   */
  public boolean SetCfgParms(){
    boolean RVal = false;
    if (CFGOnce != true){
      CFGOnce = true;
      RVal = true ;
      IEDir = InEDir.getText();
      WDir = WorkDirTxt.getText();
      SMTPS = JSMTPTxt.getText();
      EmailAd = MyMailAddress.getText();
      File DirToExist = new File(IEDir);
      if (DirToExist.exists() == false){
        boolean res = NoDirCreate(InEDir,IEDir,"The specified Email directory does not exist.\n Do you want to create it?");
        if (res != true){
          InEDir.setText(System.getProperty("user.dir"));
          IEDir = InEDir.getText();
        }
      }
      DirToExist = new File(WDir);
      if (DirToExist.exists() == false){
        boolean res1 = NoDirCreate(WorkDirTxt,WDir,"The specified Working directory does not exist.\n Do you want to create it?");
        if (res1 != true){
          WorkDirTxt.setText(System.getProperty("user.dir"));
          WDir = WorkDirTxt.getText();
        }
      }
    // Cleared only after both directory dialogs, so focus changes those modal dialogs cause are
    // ignored meanwhile.
    CFGOnce = false;
    }
    return RVal;
  }
  /**
   * Writes the same keys getCfg reads, replacing SMail.cfg in the current directory; the
   * registration lines are written only when their value is not blank.
   */
  public void SvCfg(){
    try{
      FileOutputStream CFile = new FileOutputStream("SMail.cfg");
      DataOutputStream COut = new DataOutputStream(CFile);
      COut.writeBytes("WorkDir:"+WDir+"\n");
      COut.writeBytes("EmailDir:"+IEDir+"\n");
      COut.writeBytes("SMTPServer:"+SMTPS+"\n");
      COut.writeBytes("MailAdd:"+EmailAd+"\n");
      int dRegis = 0;
      // registration key stuff
          dRegis = (RegName.trim().length() > 0 )  & ( RegName != null) ? 1 : 0 ;
          if (dRegis == 1){
            COut.writeBytes("RegName:"+RegName+"\n");
          }
          dRegis = (RegNum.trim().length() > 0 )  & ( RegNum != null) ? 1 : 0 ;
          if (dRegis == 1){
            COut.writeBytes("RegNum:"+RegNum+"\n");
          }
      // end of reg key

      COut.close();
      CFile.close();
    }catch(IOException b){
      ErMessage(FNameTxt,"An IOERROR occured saving Config file");
    }
  }
  /**
   * Shows a modal dialog with one OK button and blocks the calling thread, worker threads
   * included, until it is closed.
   */
  public void ErMessage (Component x,String Message){
    Object[] options = {"OK"};
    JOptionPane er = new JOptionPane();
    // The preferred width is taken from the message length in characters.
    er.setPreferredSize(new Dimension(Message.length(),er.getWidth()));
    er.showOptionDialog(x,Message,"",
    er.DEFAULT_OPTION,
    er.ERROR_MESSAGE,
    null,
    options,
    options[0]);
  }

   /**
    * Asks whether to create Dir2C and returns true only when the user picks Yes and the directory
    * exists afterwards. Only the last path element is created, so its parent must already exist; a
    * bare name has no parent, and the current directory is checked instead.
    */
   public boolean NoDirCreate(Component x,String Dir2C,String Message)                {
        int res = -1 ;
        boolean goAhead = false;
        String DirT ;
        Object[] DirCOpt = {"Yes","Cancel"};
    JOptionPane getDir = new JOptionPane()  ;
    res = getDir.showOptionDialog(x,
            Message,
            "",
            getDir.DEFAULT_OPTION,
                getDir.ERROR_MESSAGE,
          null,
          DirCOpt,
          DirCOpt[0]);
        if (res == 0){
           File tdir = new File(Dir2C);
           DirT = tdir.getParent();
           if (DirT == null){
             DirT = System.getProperty("user.dir");
           }
           File dw = new File(DirT);
            if (dw.exists() == true){
              tdir.mkdir();
              if (tdir.exists() == true){
                goAhead = true;
              }
            } else{
              ErMessage(FNameTxt,"Directory not created\nThe parent directory does not exist");
              goAhead = false;
            }
        }
        else{
        goAhead = false;
        }
    return goAhead;
  }


  /**************************************************************************************************
  RUN
  **************************************************************************************************/
  public void run(){
    // Dispatches on which stored thread is running this call; each branch except the encoder
    // clears its own thread field when done.
    if (Thread.currentThread() == SplitThread){
      // Every split setting is read here on the worker thread, from the fields as they are when
      // the split starts.
      Split(FNameTxt.getText(),JSplitToOtherDir.getText(),WDir,SPSize,NumSplits,Delfiles.isSelected(),WorkDir.isSelected(),SameDir.isSelected(),AltDir.isSelected());
      SplitThread = null;
    }
    else if (Thread.currentThread() == JoinThread){
      String ToJoin = new  String(JFNameTxt.getText().trim());
      if (ToJoin.length() == 0){
        ErMessage(JFNameTxt,"You have not selected a file to join");
      }
      else{
        // The user may type either the original name or the info file name; ".esplit" is added
        // when missing.
        if (ToJoin.endsWith(".esplit") != true){
          ToJoin = ToJoin+".esplit";
        }
        // check dir check box isSelected
        boolean goAhead = true;

        // The join target follows the exclusive "Join to" choice; Same directory uses the parent
        // of the text as typed, before ".esplit" is added.
        if (JWorkDir.isSelected() == true){
          JDir = WDir;
        }
        else if (JSameDir.isSelected() == true){
          File Filename = new File(JFNameTxt.getText());
          JDir = Filename.getParent();
        }
        else if (JAltDir.isSelected() == true){
          JDir = JJoinToOtherDir.getText();
          File getjd = new File(JDir);
          if (getjd.exists() != true){
            // Declining to create the other directory ends the join here, so the thread field is
            // cleared before this early return.
            goAhead = NoDirCreate(JFNameTxt,JDir,"directory "+JDir+" does not exist\n Do you want to create it?");
            if (goAhead != true){
              ErMessage(JFNameTxt,"Join not done.\ndirectory "+JDir+" does not exist.");
              JoinThread = null;
              return;
            }
          }
        }
        splitfileinfo lsplitfileinfo = genStdJoinList(ToJoin);
        if (lsplitfileinfo == null){
          ErMessage(JFNameTxt,"Warning There was a problem reading the split info file");
        }
        else {
          Join(lsplitfileinfo,false,JDir);
        }
      }       // else
      JoinThread = null;
    }
    else if(Thread.currentThread() == MailThread){
      boolean goahead = true;
      // The send needs a non-blank name that is not a directory and that exists.
      if ((SendFName.getText().trim().length() != 0) && (new File(SendFName.getText())).isDirectory() == false){
           if ((new File(SendFName.getText())).exists() != true){
             ErMessage(SendFName,"Error! The specified file does no exist.");
             goahead = false;
           }
         } else{
           ErMessage(SendFName,"You have not selected a file to send!");
           goahead = false;
         }
         if (goahead == true){
          if (SendToEmail.getText().trim().length() == 0){
            ErMessage(SendFName,"You have not entered a destination email address!");
            goahead = false;
          } else if (SendToEmail.getText().indexOf("@") < 1){
            ErMessage(SendFName,"Error!\nThe Email address appears to be invalid.");
            goahead = false;
          }
          if (goahead == true){
           mail(SendFName.getText(),SendToEmail.getText());
         }
         }
        // An abort raised while the last file was being sent is cleared with the job.
        mailabort = false;
        MailThread = null;
    }
    else if (Thread.currentThread() == encThread){
      // Runs on encThread. The result goes into EncodeOK for the mail thread to read after the
      // join-by-polling loop.
      EncodeOK = base64.encStream(InFile,SMTPOut);
    }
  }
  /**
   * Builds a 10-character code from at most the first 13 characters of Name: each byte is offset,
   * its decimal text is appended, and the result is cut to its last 10 characters or extended by
   * repeating its own tail until it reaches 10. The code is then compared with the static RegNum,
   * which callers set before calling.
   */
  public static boolean authenticate(String Name,String RegKey){
  boolean EnableReg = true;
  int RTotal = 0;
  byte ConvArray[] = new byte[14];
  String NameConv = new String();
  String RegFinal = new String("");
  String NTemp = Name;
  if (NTemp.length() > 13){
    NTemp = NTemp.substring(0,13);
  }
  byte CA[] = Name.getBytes();
  int ij = 0 ;
  for (int ik=0; ik<NTemp.length();ik++){
    CA[ik] += 12;
    RegFinal+= Byte.toString(CA[ik]);
  }
  // Longer codes keep only their last 10 characters.
  if (RegFinal.length() > 10){
    RegFinal = RegFinal.substring(RegFinal.length()-10,RegFinal.length());
  }
  if (RegFinal.length() < 10){
    while (RegFinal.length() < 10){
      RegFinal = RegFinal+RegFinal.substring(ij,RegFinal.length());
      ij++;
    }
  }
  // compared against the stored registration number
  if (RegFinal.trim().equals(RegNum.trim()) != true){
    EnableReg = false;
  }
  return EnableReg;
  }
  /**
   * Shows a name and code dialog; on OK with both filled in and accepted, the config file is saved
   * and Reg is set, otherwise an error explains which check failed. RegName and RegNum take the
   * typed values before the checks, so a later SvCfg writes them whether or not they were
   * accepted.
   */
  public void Register(Component cx){
    boolean reg = false ;
      GridBagConstraints c = new GridBagConstraints();
      GridBagLayout l = new GridBagLayout();
      JPanel rp = new JPanel(l);
    JLabel Actfinst = new JLabel("Please enter your name and registration code");
    c.insets = new Insets(3,3,3,3);
    c.gridx = 0;
    c.gridy = 0;
    c.gridwidth = 0;
    l.setConstraints(Actfinst,c);
    rp.add(Actfinst);
    //Labels for text area
    JLabel AckWord = new JLabel("Your Name: ");
    c.gridwidth = 1;
    c.gridx= 0;
    c.gridy= 1;
    l.setConstraints(AckWord,c);
    rp.add(AckWord);

    JTextField AckWordTxt = new JTextField(20);
    c.gridx ++;
    l.setConstraints(AckWordTxt,c);
    rp.add(AckWordTxt);

    JLabel AckKey = new JLabel("Registration Code: ");
    c.gridy ++; c.gridx = 0;
    l.setConstraints(AckKey,c);
    rp.add(AckKey);

    JTextField AckKeyTxt = new JTextField(20);
    c.gridx ++;
    l.setConstraints(AckKeyTxt,c);
    rp.add(AckKeyTxt);
int ok=0;
       // string array to hold button names
    Object[] thebuttons = {"OK", "Cancel"};
    JOptionPane regopt = new JOptionPane(rp);
        ok = regopt.showOptionDialog(cx,
      rp,
      "",
              regopt.DEFAULT_OPTION,
          regopt.ERROR_MESSAGE,
      null,
      thebuttons,
          thebuttons[0]);

    // OK is index 0 in thebuttons; Cancel or closing the dialog skips all changes.
    if(ok == 0)      {           // if user hit ok
      RegName = AckWordTxt.getText(); RegNum = AckKeyTxt.getText();
      if (RegName.trim().length() == 0){
        ErMessage(cx,"You did not enter a name...");
      }
      else if(RegNum.trim().length() == 0){
        ErMessage(cx,"You did not enter a registration code");
      }
      else if (authenticate(AckWordTxt.getText(),AckKeyTxt.getText()) == true){
        SvCfg();
      Reg = true;
        ErMessage(cx,"SplitMail is Registered\nThank you for purchasing SplitMail");
      }else{
        ErMessage(cx,"The Registration number is invald.");
      }
    }
  }

  /**
   * Shows a modal, non-editable notice with a single OK button; main opens it when the window
   * first appears and the copy is not registered.
   */
  public static void HelpMyFinancialDisaster(){
    GridBagConstraints cR = new GridBagConstraints();
      GridBagLayout RegLay = new GridBagLayout();
      JPanel RegPanel = new JPanel(RegLay);
    Object[] thebuttons = {"OK"};
    JOptionPane regopt = new JOptionPane(RegPanel);
        String AboutTxt = new String("");
    JTextArea NoticeTextArea  = new JTextArea(AboutTxt
                                        ,18, 41);
    String AreaText = new String("SplitMail 1.0\n\n");
    AreaText += "This copy of SplitMail is not registered.\n"    ;
    AreaText += "You may evalute this product for 30 days after which you must register\n";
    AreaText += "Registration is $20US\n";
    AreaText += "Register by sending Your Name address, email address and $20 in US funds to \n\n";
    AreaText += "SplitMail\n";
    AreaText += "Box 100\n";
    AreaText += "Sampletown, Sample Province \n";
    AreaText += "Canada\n";
    AreaText += "A1A 1A1\n\n";
    AreaText += "  ";
    AreaText += "After you register you will recieve ";
    AreaText += "a registration code to register this software.\n\n";
    AreaText+= "Splitmail is Copyright 1998 by Alex Sample\nAll rights reserved";
    NoticeTextArea.append(AreaText);
    RegLay.setConstraints(NoticeTextArea,cR);
    NoticeTextArea.setEditable(false);     // no editing
    NoticeTextArea.setLineWrap(true);      // and lines wrapping
    RegPanel.add(NoticeTextArea);

    JScrollPane scrollPane = new JScrollPane(NoticeTextArea,JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    RegLay.setConstraints(scrollPane,cR);
      RegPanel.add(scrollPane);

    regopt.showOptionDialog(null,
      RegPanel,
      "",
              regopt.DEFAULT_OPTION,
          regopt.ERROR_MESSAGE,
      null,
      thebuttons,
          thebuttons[0]);
      }
  /**
   * Loads the settings first so Reg is known before the window opens.
   */
  public static void main(String[] args) {
    getCfg();
    frame = new JFrame("SplitMail");
    frame.setBounds(0,0,640,480);
    //Where the GUI is created:
    WindowAdapter l =   new WindowAdapter() {
       public void windowClosing(WindowEvent e) {
         System.exit(0);
      }
       // For an unregistered copy the notice is shown when the window first opens, and the frame
       // is shown again after it is closed.
       public void windowOpened( WindowEvent e ){
         if (Reg != true){
           HelpMyFinancialDisaster();
            frame.show();
         }
       }
    };

    frame.addWindowListener(l);

    // The panel constructor reloads the config and builds all tabs before the frame is shown.
    frame.getContentPane().add("Center", new esplit());

    frame.setSize(640, 480);
    frame.show();
  }
}
