// Stand-in for the DM driver's metadata class: only the driver version that ConnectDialog reads.
package dm.jdbc.driver;

import java.sql.Connection;
import java.sql.SQLException;

public class DmdbDatabaseMetaData {

  public DmdbDatabaseMetaData(Connection connection) {
  }

  public String getDriverVersion() throws SQLException {
    return DmDriver.VERSION;
  }
}
