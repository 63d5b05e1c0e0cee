/*
 * Builds Logmessage events and sends each one as a single UDP datagram to port 7777 on this
 * machine. Each send_ method stamps its message with the time from getCurrTime, wraps it in a
 * LogEvent under a field of its own, and hands it to send, which serializes it and sends it over a
 * new socket. No state is kept between calls, and socket or I/O failures pass straight back to the
 * caller.
 */
package com.sytaria.cyflex.utilities;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

/**
 * API to use to log messages to server that controls status screen
 */
public class SystemStatusLogger {
	
	/**
	 * The value is milliseconds since the epoch; it is boxed here and unboxed again when passed to
	 * each setTimestamp call.
	 */
	Long getCurrTime(){
		return System.currentTimeMillis();
	}

	/**
	 * Builds the event and serializes it to bytes before any socket exists. The try-with-resources
	 * closes the socket after this one packet, even if sending throws.
	 */
	void send(Logmessage.LogEvent.Builder bldr) throws SocketException, IOException{
		byte[] byteEvent = bldr.build().toByteArray();
		try (DatagramSocket udpSock = new DatagramSocket()) {
			// getByName(null) gives the loopback address, so only a listener on this host at port
			// 7777 receives the event. UDP gives no sign that it arrived.
			udpSock.send(new DatagramPacket(byteEvent, byteEvent.length, InetAddress.getByName(null), 7777));
		}
	}
	
	void send_generic_message(String key, String value) throws SocketException, IOException{
		Logmessage.GenericLogMsg.Builder mssg = Logmessage.GenericLogMsg.newBuilder();
		mssg.setTimestamp(getCurrTime());
		mssg.setKey(key);
		mssg.setValue(value);
		send(Logmessage.LogEvent.newBuilder().setGeneric(mssg));
	}
	
	void send_system_load(String sysload) throws SocketException, IOException{
		Logmessage.SystemLoad.Builder mssg = Logmessage.SystemLoad.newBuilder();
		mssg.setTimestamp(getCurrTime());
		mssg.setSysload(sysload);
		send(Logmessage.LogEvent.newBuilder().setSystemload(mssg));
	}
	
	void send_specfile_use(String taskname, String specfile) throws SocketException, IOException{
		Logmessage.SpecfileUse.Builder mssg = Logmessage.SpecfileUse.newBuilder();
		mssg.setTimestamp(getCurrTime());
		mssg.setTaskname(taskname);
		mssg.setSpecfile(specfile);
		send(Logmessage.LogEvent.newBuilder().setSpecfile(mssg));
	}
	
	void send_joinlayer(String taskname) throws SocketException, IOException{
		Logmessage.JoinLayer.Builder mssg = Logmessage.JoinLayer.newBuilder();
		mssg.setTimestamp(getCurrTime());
		mssg.setTaskname(taskname);
		send(Logmessage.LogEvent.newBuilder().setJoinlayer(mssg));
	}
	
	void send_watchdog(String triggeredby) throws SocketException, IOException{
		Logmessage.WatchDog.Builder mssg = Logmessage.WatchDog.newBuilder();
		mssg.setTimestamp(getCurrTime());
		mssg.setTriggeredBy(triggeredby);
		send(Logmessage.LogEvent.newBuilder().setWatchdog(mssg));
	}
	
	void send_reboot(String issuer) throws SocketException, IOException{
		Logmessage.Reboot.Builder mssg = Logmessage.Reboot.newBuilder();
		mssg.setTimestamp(getCurrTime());
		mssg.setIssuer(issuer);
		send(Logmessage.LogEvent.newBuilder().setReboot(mssg));
	}
	
	void send_core_dump(String taskname) throws SocketException, IOException{
		Logmessage.CoreDump.Builder mssg = Logmessage.CoreDump.newBuilder();
		mssg.setTimestamp(getCurrTime());
		mssg.setTaskname(taskname);
		send(Logmessage.LogEvent.newBuilder().setDump(mssg));
	}
	
	/**
	 * All five strings go into one MachineConfig message, so they reach the listener together in a
	 * single datagram.
	 */
	void send_machine_configuration(String hardwareconf, String linuxver, String rpmsinstalled, String cyflexversion, String diskspace) throws SocketException, IOException{
		Logmessage.MachineConfig.Builder mssg = Logmessage.MachineConfig.newBuilder();
		mssg.setTimestamp(getCurrTime());
		mssg.setHardwareconf(hardwareconf);
		mssg.setLinuxver(linuxver);
		mssg.setRpmsinstalled(rpmsinstalled);
		mssg.setCyflexversion(cyflexversion);
		mssg.setDiskspace(diskspace);
		send(Logmessage.LogEvent.newBuilder().setMachine(mssg));
	}

}
