// Stand-in for DM's JmDatabase: one JDBC connection made through the named driver class.
package com.dm;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

public class JmDatabase {

  private String url;
  private String driverClass;
  private String user;
  private String password;
  private Properties properties;
  private int userType = 1;
  private Connection connection;

  public JmDatabase(String url, String driverClass, String user, String password,
                    Properties properties) {
    this.url = url;
    this.driverClass = driverClass;
    this.user = user;
    this.password = password;
    this.properties = properties;
  }

  /**
   * 0 is OS login (no password), 1 database login.
   */
  public void setUserType(int type) {
    userType = type;
  }

  public int getUserType() {
    return userType;
  }

  public boolean connect(int mode) throws SQLException {
    try {
      Class.forName(driverClass);
    }
    catch (ClassNotFoundException e) {
      throw new SQLException(e.toString());
    }
    Properties props = new Properties();
    if (properties != null)
      props.putAll(properties);
    props.setProperty("user", user);
    if (userType == 0)
      props.setProperty("osLogin", "true");
    else
      props.setProperty("password", password);
    connection = DriverManager.getConnection(url, props);
    return true;
  }

  public Connection getJdbcConnection() {
    return connection;
  }

  public String getServerUrl() {
    return url;
  }

  public String getLoginUser() {
    return user;
  }

  public void setAutoCommit(boolean auto) {
    try {
      connection.setAutoCommit(auto);
    }
    catch (SQLException e) {
      e.printStackTrace();
    }
  }

  public boolean isServerStart() {
    try {
      return connection != null && connection.isValid(2);
    }
    catch (SQLException e) {
      return false;
    }
  }

  public void disconnect() {
    try {
      if (connection != null)
        connection.close();
    }
    catch (SQLException e) {
    }
  }
}
