package org.r.lwm;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;

/**
 * The mod's start: NeoForge constructs it on the client with the mod's event bus.
 */
@Mod(value = "lwm", dist = Dist.CLIENT)
public class Lwm {
    public Lwm(IEventBus modBus) { modBus.addListener(TornadoTrackerEvent::registerKeyMappings); NeoForge.EVENT_BUS.addListener(TornadoTrackerEvent::onClientTick); }
}
