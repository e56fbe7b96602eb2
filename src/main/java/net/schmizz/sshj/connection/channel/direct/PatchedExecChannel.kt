package net.schmizz.sshj.connection.channel.direct

import net.schmizz.sshj.SSHClient
import net.schmizz.sshj.common.Buffer
import net.schmizz.sshj.common.SSHPacket
import net.schmizz.sshj.connection.channel.ChannelInputStream

/** A session channel for one command; with [isRedirectingStderr] its stderr data arrives on its stdout. */
class PatchedExecChannel(client: SSHClient) : SessionChannel(client.connection) {
  var isRedirectingStderr: Boolean = false

  override fun gotExtendedData(buf: SSHPacket) {
    val start = buf.rpos()
    if (isRedirectingStderr && buf.readUInt32AsInt() == 1) {
      receiveInto(inputStream as ChannelInputStream, buf)
    }
    else {
      buf.rpos(start)
      super.gotExtendedData(buf)
    }
  }

  /** Asks the server to forward its agent connections back to this client; no reply is asked, as sshd grants this once a connection. */
  fun sendAgentForwardingRequest() {
    sendChannelRequest("auth-agent-req@openssh.com", false, Buffer.PlainBuffer())
  }
}
