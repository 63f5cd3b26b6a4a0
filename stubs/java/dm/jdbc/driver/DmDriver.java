// Stand-in for the DM JDBC driver: hands jdbc:dm:// URLs on to MariaDB Connector/J, which talks
// to the stand-in server of stubs/dmserver.
package dm.jdbc.driver;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class DmDriver implements Driver {

  static final String VERSION = "V1.0 stand-in";
  static final String PREFIX = "jdbc:dm://";

  static {
    try {
      DriverManager.registerDriver(new DmDriver());
    }
    catch (SQLException e) {
      e.printStackTrace();
    }
  }

  /**
   * jdbc:dm://host:port[/DB][?k=v]: the DM-only properties after '?' are dropped, DB defaults to
   * SYSTEM. Property "osLogin" connects as the OS user over the server's unix socket.
   */
  public Connection connect(String url, Properties info) throws SQLException {
    if (!acceptsURL(url))
      return null;
    String rest = url.substring(PREFIX.length());
    int q = rest.indexOf('?');
    if (q >= 0)
      rest = rest.substring(0, q);
    int slash = rest.indexOf('/');
    String hostPort = slash >= 0 ? rest.substring(0, slash) : rest;
    String db = slash >= 0 ? rest.substring(slash + 1) : "";
    if (db.length() == 0)
      db = "SYSTEM";
    Properties props = new Properties();
    props.setProperty("user", info.getProperty("user", ""));
    String target = "jdbc:mariadb://" + hostPort + "/" + db + "?allowMultiQueries=true";
    if ("true".equals(info.getProperty("osLogin"))) {
      String socket = System.getProperty("dm.socket", System.getenv("DM_SOCKET"));
      props.setProperty("localSocket", socket == null ? "/tmp/dmserver.sock" : socket);
    }
    else
      props.setProperty("password", info.getProperty("password", ""));
    return new org.mariadb.jdbc.Driver().connect(target, props);
  }

  public boolean acceptsURL(String url) {
    return url != null && url.startsWith(PREFIX);
  }

  public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
    return new DriverPropertyInfo[0];
  }

  public int getMajorVersion() {
    return 1;
  }

  public int getMinorVersion() {
    return 0;
  }

  public boolean jdbcCompliant() {
    return false;
  }

  public Logger getParentLogger() throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException();
  }
}
