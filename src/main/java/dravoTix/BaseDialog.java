package dravoTix;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * 基础对话框类
 * 
 */
public class BaseDialog extends JDialog {
    // 主面板
    private JPanel mainPanel = new JPanel();

    // 底部面板
    private JPanel bottomPanel = new JPanel();

    // 按钮面板
    private JPanel buttonPanel = new JPanel();

    // 按钮左侧面板
    private JPanel buttonLeftPanel = new JPanel();

    // 按钮右侧面板
    private JPanel buttonRightPanel = new JPanel();

    /**
     * 构造函数
     * @param frame 父窗口
     * @param title 标题
     * @param modal 是否模态
     */
    public BaseDialog(Frame frame, String title, boolean modal) {
        super(frame, title, modal);
        initDialog();
        this.pack();
    }

    /**
     * 初始化对话框
     */
    private void initDialog() {
        // super is required here because the override below returns mainPanel. This reaches the
        // real content pane.
        Container pane = super.getContentPane();
        pane.add(mainPanel, BorderLayout.CENTER);
        pane.add(bottomPanel, BorderLayout.SOUTH);

        bottomPanel.setLayout(new BorderLayout());
        bottomPanel.add(new JSeparator(), BorderLayout.NORTH);
        bottomPanel.add(buttonPanel, BorderLayout.CENTER);

        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        buttonPanel.add(buttonLeftPanel);
        buttonPanel.add(buttonRightPanel);

        buttonLeftPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        buttonRightPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

    }

    /**
     * 获取内容面板
     * @return 主面板
     */
    @Override
    public Container getContentPane() {
        // Subclasses that add to the content pane land in mainPanel, above the separator and
        // button row.
        return mainPanel;
    }

    /**
     * 添加按钮
     * @param button 按钮
     */
    void addButton(JButton button) {
        // Buttons always go to the right-aligned group; nothing in this class adds to the left
        // one.
        buttonRightPanel.add(button, null);
    }
}
