// Stand-in for DM's column node, a leaf of a table or view.
package com.dm.dmtree;

import com.dm.JmDatabase;

public class Column extends SimpleObject {

  public Column(JmDatabase jmDb, String catalog, String name) {
    super(jmDb, catalog, name, COLUMN);
  }

  public String getName() {
    return name;
  }
}
