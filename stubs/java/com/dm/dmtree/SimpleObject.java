// Stand-in for DM's object tree node: a database object whose children are read once from the
// connection's DatabaseMetaData.
package com.dm.dmtree;

import com.dm.JmDatabase;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class SimpleObject {

  // node types: a database, its folders, the objects in them
  public static final int DATABASE = 54;
  public static final int TABLE = 29;
  public static final int COLUMN = 30;
  public static final int VIEW = 31;
  public static final int PROCEDURE = 32;
  public static final int SEQUENCE = 109;
  static final int TABLES = 1, VIEWS = 2, SEQUENCES = 3, PROCEDURES = 4;

  protected JmDatabase jmDb;
  protected String catalog;
  protected String name;
  private int nodeType;
  private ArrayList subNodes;

  public SimpleObject(JmDatabase jmDb, String catalog, String name, int nodeType) {
    this.jmDb = jmDb;
    this.catalog = catalog;
    this.name = name;
    this.nodeType = nodeType;
  }

  public ArrayList getSubNodes() throws SQLException {
    if (subNodes == null)
      subNodes = readSubNodes(jmDb.getJdbcConnection().getMetaData());
    return subNodes;
  }

  protected ArrayList readSubNodes(DatabaseMetaData md) throws SQLException {
    ArrayList list = new ArrayList();
    switch (nodeType) {
      case DATABASE:
        list.add(new SimpleObject(jmDb, catalog, Constant.res.getString("folder.tables"), TABLES));
        list.add(new SimpleObject(jmDb, catalog, Constant.res.getString("folder.views"), VIEWS));
        list.add(new SimpleObject(jmDb, catalog, Constant.res.getString("folder.sequences"), SEQUENCES));
        list.add(new SimpleObject(jmDb, catalog, Constant.res.getString("folder.procedures"), PROCEDURES));
        break;
      case TABLES:
        addAll(list, md.getTables(catalog, null, "%", new String[] {"TABLE"}), 3, TABLE);
        break;
      case VIEWS:
        addAll(list, md.getTables(catalog, null, "%", new String[] {"VIEW"}), 3, VIEW);
        break;
      case SEQUENCES:
        addAll(list, md.getTables(catalog, null, "%", new String[] {"SEQUENCE"}), 3, SEQUENCE);
        break;
      case PROCEDURES:
        addAll(list, md.getProcedures(catalog, null, "%"), 3, PROCEDURE);
        break;
      case TABLE:
      case VIEW:
        ResultSet rs = md.getColumns(catalog, null, name, "%");
        while (rs.next())
          list.add(new Column(jmDb, catalog, rs.getString(4)));
        rs.close();
        break;
    }
    return list;
  }

  private void addAll(ArrayList list, ResultSet rs, int nameColumn, int type) throws SQLException {
    while (rs.next())
      list.add(new SimpleObject(jmDb, catalog, rs.getString(nameColumn), type));
    rs.close();
  }

  public boolean isExpanded() {
    return subNodes != null;
  }

  /**
   * Forgets the children, so the next expansion reads them again.
   */
  public void refresh() {
    subNodes = null;
  }

  public int getNodeType() {
    return nodeType;
  }

  public String toString() {
    return name;
  }
}
