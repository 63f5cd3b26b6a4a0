/*
 * Shows a dialog where the user enters a DM JDBC URL, user name and password, picks database login
 * or OS login, and opens a JmDatabase connection. The constructor first checks the driver version
 * to decide whether OS login is offered. init then builds a fixed-size layout with absolute
 * positions, loads defaults from a config file and wires the listeners. The radio buttons change
 * actionType, the user field and the URL. OK, or Enter in most fields, builds a JmDatabase and
 * connects, while Escape or Cancel closes the dialog with cancel set. Once the dialog closes,
 * isCancel, getConFlag and getJmDatabase give the outcome.
 */
package dravoTix;

import com.dm.JmDatabase;
import com.dm.util.DmUtil;

import dm.jdbc.driver.DmdbDatabaseMetaData;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileReader;
import java.sql.SQLException;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * 显示连接对话框, 该对话框用于输入DM数据库的JDBC连接信息.
 * 
 */

public class ConnectDialog extends BaseDialog {
    // 资源束
    private ResourceBundle res = dravoTixApp.res;

    // 连接成功标志
    private boolean conFlag = false;

    // JmDatabase实例
    private JmDatabase jmDb;

    // 是否取消
    boolean cancel = true;

    // OS认证变量
    private boolean enableOSLogin = true;
    /**
     * Receives the username field's text when OS login is chosen, just before that field is
     * overwritten with the system user name.
     */
    String dbUser = null;
    // 配置文件目录
    public static final String configFileDir = DmUtil.getDM_HOME() + File.separator
            + "dm" + File.separator + "dmTools"
            + File.separator + "DRAVOTIX";
    // 配置文件名
    public static final String configFileName = DmUtil.getDM_HOME() + File.separator
            + "dm" + File.separator + "dmTools"
            + File.separator + "DRAVOTIX"
            + File.separator + "DRAVOTIX.txt";

    // 连接类型
    int actionType = 1;

    // 用户类型
    private int userType = 1;
    // JRadioButton
    JRadioButton OSRB = new JRadioButton();
    JRadioButton DmdbRB = new JRadioButton();

    /**
     * Groups OSRB and DmdbRB so that selecting one deselects the other.
     */
    private ButtonGroup buttonGroup = new ButtonGroup();

    private JTabbedPane mainTabbedPane = new JTabbedPane();
    /**
     * This is not BaseDialog's private mainPanel, which is what getContentPane returns. This panel
     * is the single tab page and holds loginPanel and connectPanel at absolute positions.
     */
    private JPanel mainPanel = new JPanel();
    private JLabel URLLabel = new JLabel();
    private JTextField URLField = new JTextField();
    private JLabel driverLabel = new JLabel();
    /**
     * A label, not an editable field, so the driver class shown is fixed. okButton_actionPerformed
     * passes the same class name as a literal rather than reading this label.
     */
    private JLabel driverTF = new JLabel();
    private JPanel loginPanel = new JPanel();
    private JPanel connectPanel = new JPanel();
    /**
     * Untitled base border that the titled login border below wraps; the connect border uses the
     * same pattern.
     */
    private TitledBorder _loginBorder = BorderFactory.createTitledBorder("");
    /**
     * res is declared above this field, so field initialisation in textual order has already set
     * it when this initializer and the button initializers below call getString.
     */
    private TitledBorder loginBorder = BorderFactory.createTitledBorder(_loginBorder, res.getString("message.login.info"),
                                                                        TitledBorder.LEFT,
                                                                        TitledBorder.DEFAULT_POSITION,
                                                                        new Font("Dialog", Font.PLAIN, 12));
    private TitledBorder _connectBorder = BorderFactory.createTitledBorder("");
    private TitledBorder connectBorder = BorderFactory.createTitledBorder(_connectBorder, res.getString("message.connect.info"),
                                                                        TitledBorder.LEFT,
                                                                        TitledBorder.DEFAULT_POSITION,
                                                                        new Font("Dialog", Font.PLAIN, 12));
    private JLabel usernameLabel = new JLabel();
    DmTextField usernameTF = new DmTextField(false);
    private JLabel passwordLabel = new JLabel();
    JPasswordField passwordField = new JPasswordField();
    private JButton okButton = new JButton(res.getString("button.connect.text"));
    private JButton cancelButton = new JButton(res.getString("common.Cancel"));
    private JPanel nPanel = new JPanel();
    private JPanel ePanel = new JPanel();
    private JPanel wPanel = new JPanel();
    private JPanel sPanel = new JPanel();
    private JPanel cPanel = new JPanel(new BorderLayout());
    private Border border1 = BorderFactory.createLineBorder(Color.gray, 2);

    /**
     * 构造函数, 构建连接对话框
     * @param frame  初始组件
     * @param title 对话框标题
     * @param modal 指示对话框是否为模式
     */
    public ConnectDialog(Frame frame, String title, boolean modal) {
        super(frame, title, modal);
        // Queried before init because setDMLoginUI, which runs during init, reads enableOSLogin to
        // show or hide the radio buttons.
        DmdbDatabaseMetaData metadata = new DmdbDatabaseMetaData(null);
        try {
            String version = metadata.getDriverVersion();
            // OS login is hidden when the driver version has "5.6" starting at character offset 4.
            // If getDriverVersion throws SQLException, enableOSLogin keeps its initial true.
            enableOSLogin = !version.startsWith("5.6", 4);// DM5.6版本默认不启用OS认证方式登录
        } catch (SQLException e) {
        }
        init();
        // BaseDialog's constructor already packed the empty dialog; this second pack sizes it to
        // the components that init added.
        pack();
    }

    /**
     * 初始化方法
     */
    private void init() {

        // Kept at a fixed size because every child below is placed with absolute bounds that do
        // not adapt to resizing.
        this.setResizable(false);
        // BaseDialog overrides getContentPane, so this is BaseDialog's centre panel. The preferred
        // size and everything added here sit above its separator and button row.
        Container panel = this.getContentPane();
        panel.setPreferredSize(new Dimension(380,390));
        panel.setLayout(new BorderLayout());
        panel.add(nPanel,BorderLayout.NORTH);
        panel.add(ePanel,BorderLayout.EAST);
        panel.add(wPanel,BorderLayout.WEST);
        panel.add(sPanel,BorderLayout.SOUTH);
        panel.add(cPanel,BorderLayout.CENTER);
        cPanel.add(mainTabbedPane,BorderLayout.CENTER);
        usernameLabel.setText(res.getString("message.login.loginName"));
        passwordLabel.setText(res.getString("message.login.pwd"));
        URLLabel.setText(res.getString("message.login.URL"));
        driverLabel.setText(res.getString("label.statusBar.driver"));
        loginPanel.setBounds(new Rectangle(10,50,330,155));
        connectPanel.setBounds(new Rectangle(10,225,330,100));
        loginPanel.setBorder(loginBorder);
        connectPanel.setBorder(connectBorder);
        // With null layouts every child needs explicit bounds. The login panel's children get
        // theirs only in setDMLoginUI.
        loginPanel.setLayout(null);
        connectPanel.setLayout(null);
        mainPanel.setLayout(null);

        mainTabbedPane.add(mainPanel,res.getString("message.connect.info"));
        mainPanel.setBorder(border1);
        mainPanel.add(loginPanel,null);
        mainPanel.add(connectPanel,null);
        loginPanel.add(OSRB,null);
        loginPanel.add(DmdbRB,null);
        buttonGroup.add(OSRB);
        buttonGroup.add(DmdbRB);
        loginPanel.add(passwordField,null);
        loginPanel.add(usernameLabel,null);
        loginPanel.add(passwordLabel,null);
        loginPanel.add(usernameTF,null);
        connectPanel.add(driverLabel,null);
        connectPanel.add(driverTF,null);
        connectPanel.add(URLLabel,null);
        connectPanel.add(URLField,null);

        driverLabel.setBounds(new Rectangle(15,25,130,18));
        driverTF.setBounds(new Rectangle(120,25,180,22));
        URLLabel.setBounds(new Rectangle(15,60,50,18));
        URLField.setBounds(new Rectangle(70,60,240,22));

        driverTF.setText("dm.jdbc.driver.DmDriver");
        // Runs before the radio listeners are attached, so the URL and user loaded here stay in
        // place until a radio button is actually pressed.
        initUrlUserPassword();

        okButton.addActionListener(new java.awt.event.ActionListener() {
                                                  public void actionPerformed(ActionEvent e) {
                                                      okButton_actionPerformed();
                                                  }
                                              });

            // Escape cancels and closes. Enter on the focused OK button connects, the same as
            // clicking it.
            okButton.addKeyListener(new KeyAdapter() {
                //如果按下Enter键，默认执行确定按钮事件
                public void keyPressed(KeyEvent e) {
                    if (e.getKeyCode()== KeyEvent.VK_ESCAPE){
                         cancel=true;
                         dispose();
                    }else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                        okButton_actionPerformed();
                    }
                }
            });
            cancelButton.addActionListener(new java.awt.event.ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    cancelButton_actionPerformed();
                }
            });

            // Escape closes as cancelled, and Enter on the focused Cancel button acts like a
            // click.
            cancelButton.addKeyListener(new KeyAdapter() {
                public void keyPressed(KeyEvent e) {
                    if (e.getKeyCode() == KeyEvent.VK_ESCAPE){
                         cancel=true;
                         dispose();
                    }else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                        cancelButton_actionPerformed();
                    }
                }
            });



            super.addButton(okButton);
            super.addButton(cancelButton);

        buttonGroup.add(OSRB);  //加入ButtonGroup中
        buttonGroup.add(DmdbRB);

        // Registered before the selection below, so selecting DmdbRB fires itemStateChanged and
        // runs setDMLoginUI, which gives the login controls their bounds. setSelected fires only
        // item events, not action events, so actionType stays 1 and the loaded URL is kept.
        DmdbRB.addItemListener(new java.awt.event.ItemListener() {

            public void itemStateChanged(ItemEvent e) {
                setDMLoginUI();
            }
        });
        // 选中数据库用户登陆
        DmdbRB.setSelected(true);
        OSRB.setText(res.getString("label.user.OSlogin"));
        DmdbRB.setText(res.getString("label.user.DBlogin"));
        // Mode switching happens when a radio button is pressed, by mouse or keyboard.
        OSRB.addActionListener(new java.awt.event.ActionListener() {

            // Switches to OS login: actionType becomes 0 and the username becomes the system user
            // name (upper-cased on Windows) and is locked. The password is cleared and locked, and
            // setDMConnectUI replaces any typed or loaded URL with its fixed default.
            public void actionPerformed(ActionEvent e) {
                    actionType = 0;
                    dbUser = usernameTF.getText();
                    if (System.getProperty("os.name").toLowerCase().startsWith("win")) {
                        usernameTF.setText(System.getProperty("user.name").toUpperCase());
                    } else {
                        usernameTF.setText(System.getProperty("user.name"));
                    }
                    usernameTF.setEditable(false);
                    passwordField.setText(null);
                    passwordField.setEditable(false);
                    OSRB.setSelected(true);
                    DmdbRB.setSelected(false);
                    setDMConnectUI();

            }
        });
        DmdbRB.addActionListener(new java.awt.event.ActionListener() {

            // Returns to database login: actionType becomes 1, the username resets to SYSDBA, and
            // both fields are editable again. setDMConnectUI again resets the URL.
            public void actionPerformed(ActionEvent e) {
                    actionType = 1;
                    usernameTF.setText("SYSDBA");
                    usernameTF.setEditable(true);
                    passwordField.setEditable(true);
                    DmdbRB.setSelected(true);
                    OSRB.setSelected(false);
                    setDMConnectUI();

            }
        });
        // Escape cancels and Enter connects; the password and URL fields below repeat this
        // handling.
        usernameTF.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() ==KeyEvent.VK_ESCAPE){
                     cancel=true;
                     dispose();
                }else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    okButton_actionPerformed();
                }
            }
        });
        passwordField.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() ==KeyEvent.VK_ESCAPE){
                     cancel=true;
                     dispose();
                }else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    okButton_actionPerformed();
                }
            }
        });
        // Handles Escape only; this label has no Enter action.
        driverTF.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() ==KeyEvent.VK_ESCAPE){
                     cancel=true;
                     dispose();
                }
            }
        });


        URLField.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() ==KeyEvent.VK_ESCAPE){
                     cancel=true;
                     dispose();
                }else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    okButton_actionPerformed();
                }
            }
        });
        mainTabbedPane.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() ==KeyEvent.VK_ESCAPE){
                     cancel=true;
                     dispose();
                }
            }
        });

        // DmUtil.FONT replaces each listed component's font. The titled borders keep the 12-point
        // Dialog font set in their initializers.
        setAllFont(DmUtil.FONT);

    }

    /**
     * 初始化URL、用户名、密码.
     */
    void initUrlUserPassword() {
        // text stays empty when the file is missing or reading fails, and an empty text leads to
        // the default branch below.
        String text = "";
        String url = "";
        String user = "";
        String password = "";
        int idx = -1;
        FileReader reader = null;
        try {
            File file = new File(configFileName);
            if (file.exists()) {
                reader = new FileReader(configFileName);
                StringBuffer buf = new StringBuffer(10);
                int read;
                // Reads the whole file one character at a time through FileReader, using the
                // platform default charset.
                while ((read = reader.read()) != -1) {
                    buf.append((char)read);
                }
                text = buf.toString();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (java.io.IOException e) {
                    e.printStackTrace();
                }
            }
        }
        idx = text.indexOf(System.getProperty("line.separator"));
        if (idx != -1) {
            url = text.substring(0, idx);
            user = text.substring(idx + System.getProperty("line.separator").length());

            URLField.setToolTipText("jdbc:dm://hostName:port/databaseName");
            URLField.setText(url);
            usernameTF.setText(user);


        } else {

            URLField.setToolTipText("jdbc:dm://hostName:port/databaseName");
            URLField.setText("jdbc:dm://localhost:12345?encoding=GBK");
            usernameTF.setText("SYSDBA");


        }
    }

    /**
     * 获取是否连接成功的标志
     * @return 是否连接成功
     */
    public boolean getConFlag() {
        // True only when the last connect(0) call returned true. It stays false after a cancel or
        // a thrown exception.
        return conFlag;
    }

    /**
     * 获取JmDatabase实例.
     * @return JmDatabase实例
     */
    public JmDatabase getJmDatabase() {
        // Null until OK builds a JmDatabase. It can be non-null while getConFlag is false, since
        // it is assigned before connect(0) runs.
        return jmDb;
    }

    /**
     * 设置Dm用户登录UI
     */
    private void setDMLoginUI() {
        // Gives absolute bounds to every login control. The radio buttons keep their places but
        // are hidden when enableOSLogin is false, leaving database login as the only mode.
        OSRB.setBounds(new Rectangle(15, 20, 150, 20));
        DmdbRB.setBounds(new Rectangle(170, 20, 150, 20));
        OSRB.setVisible(enableOSLogin);
        DmdbRB.setVisible(enableOSLogin);
        usernameLabel.setBounds(new Rectangle(25, 50, 50, 18));
        passwordLabel.setBounds(new Rectangle(25, 77, 50, 18));
        usernameTF.setBounds(new Rectangle(95, 50, 220, 20));
        passwordField.setBounds(new Rectangle(95, 77, 220, 20));

    }

    /**
     * 设置所有组件的字体
     * @param font 字体
     */
    private void setAllFont(Font font) {
        usernameLabel.setFont(font);
        usernameTF.setFont(font);
        this.passwordLabel.setFont(font);
        this.passwordField.setFont(font);
        this.URLLabel.setFont(font);
        this.driverLabel.setFont(font);
        this.mainTabbedPane.setFont(font);
        this.driverTF.setFont(font);
        this.URLField.setFont(font);
        this.cancelButton.setFont(font);
        this.okButton.setFont(font);
        this.OSRB.setFont(font);
        this.DmdbRB.setFont(font);
    }

    /**
     * 获取 cancel 字段值
     * @return cancel field value
     */
    public boolean isCancel() {
        // True from construction until OK is pressed. OK sets it false before connecting, so it
        // stays false if that attempt fails.
        return cancel;
    }

    /**
     * 获取URL.
     * @return URL
     */
    public String getURLString() {
        // Trimmed copy of the URL field; the field itself is not changed.
        return URLField.getText().trim();
    }

    /**
     * 获取用户名
     * @return 用户名
     */
    public String getUser() {
        // Trimmed and upper-cased, so " sysdba " becomes "SYSDBA".
        return usernameTF.getText().trim().toUpperCase();
    }

    /**
     * 获取密码
     * @return 密码
     */
    public String getPassword() {
        // Leading and trailing spaces are dropped from the returned password.
        return new String(passwordField.getPassword()).trim();
    }

    /**
     * 设置DM连接UI
     */
    final void setDMConnectUI() {
        // Each radio button press resets the URL to this fixed local address, then lays out the
        // login controls again.
        URLField.setText("jdbc:dm://localhost:12345/SYSTEM");
        setDMLoginUI();

    }

    /**
     * 处理OK按钮事件
     */
    final void okButton_actionPerformed() {
        // Set before the attempt, so a dialog that closes after connecting reports not cancelled.
        cancel = false;
        try {
            String userName = usernameTF.getText();
            String passwd = new String(this.passwordField.getPassword());

            // Copies the mode set by the radio buttons (1 for database login, 0 for OS login) so
            // that setUserType receives it before connect.
            userType = this.actionType;


                // Passes the username and password exactly as typed, unlike getUser and
                // getPassword; only the URL is trimmed here.
                jmDb = new JmDatabase(this.URLField.getText().trim(), "dm.jdbc.driver.DmDriver",
                                      userName, passwd, null);
            jmDb.setUserType(userType);
            // The dialog closes below whatever connect(0) returns; only an exception keeps it
            // open.
            this.conFlag = jmDb.connect(0);

        } catch (Exception ex) {
            // Returning here keeps the dialog open for another try.
            JOptionPane.showMessageDialog(this, ex.toString(), "DRAVOTIX", JOptionPane.ERROR_MESSAGE);
            return;
        }
        this.dispose();
    }

    /**
     * 处理Cancel按钮事件
     */
    final void cancelButton_actionPerformed() {
        // Marks the dialog as cancelled so isCancel reports it; conFlag and jmDb are left as they
        // were.
        cancel = true;
        this.dispose();
    }
}
