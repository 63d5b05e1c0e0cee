package com.sytaria.cyflex.cyrius;

import com.sytaria.cyflex.specfiles.Mediator;

import java.util.Properties;

/**
 * Mediator of the channel set editor: carries the channel set properties file (channel list
 * files per channel type and the help file) to the components that need it.
 */
public class ChannelSetMediator extends Mediator {
    private Properties properties = new Properties();

    public ChannelSetMediator() {
        super();
    }

    public void setProperties(Properties properties) {
        this.properties = properties;
    }

    public Properties getProperties() {
        return properties;
    }
}
