// Stand-in for DM's tree cell renderer: the default one.
package com.dm.dmtree;

import javax.swing.tree.DefaultTreeCellRenderer;

public class PrivilegeTreeCellRender extends DefaultTreeCellRenderer {
}
