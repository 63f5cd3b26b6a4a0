// Stand-in for DM's help broker: JavaHelp's default broker.
package com.dm.help;

import javax.help.DefaultHelpBroker;

public class DmDefaultHelpBroker extends DefaultHelpBroker {
}
