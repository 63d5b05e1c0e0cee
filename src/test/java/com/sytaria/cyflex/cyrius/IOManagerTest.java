package com.sytaria.cyflex.cyrius;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** IOManager on its own reads the channel name lists named by the cell's chan_man.properties. */
class IOManagerTest {
    @Test
    void mainReadsChannelLists() {
        IOManager.main(new String[0]);
        for (CMChannelType type : CMChannelType.values())
            assertTrue(type.getChannelComponent().getBaseChannelList().getKeywords().length > 0, type.name());
        CMChannelType.AI.getChannelComponent().ioManager.getMediator().getWindow().dispose();
    }
}
