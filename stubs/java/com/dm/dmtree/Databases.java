// Stand-in for DM's tree root: every catalog of the connection, or only dbName when it is set.
package com.dm.dmtree;

import com.dm.JmDatabase;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class Databases extends SimpleObject {

  public Databases(JmDatabase jmDb, String dbName, int nodeType) {
    super(jmDb, dbName, Constant.res.getString("node.databases"), nodeType);
  }

  protected ArrayList readSubNodes(DatabaseMetaData md) throws SQLException {
    ArrayList list = new ArrayList();
    ResultSet rs = md.getCatalogs();
    while (rs.next()) {
      String db = rs.getString(1);
      if (catalog == null || catalog.length() == 0 || catalog.equals(db))
        list.add(new SimpleObject(jmDb, db, db, DATABASE));
    }
    rs.close();
    return list;
  }
}
