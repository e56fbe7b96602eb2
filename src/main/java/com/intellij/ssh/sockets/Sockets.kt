package com.intellij.ssh.sockets

import com.intellij.ssh.ForceDisconnectListener
import java.io.IOException
import java.net.Inet6Address
import java.net.InetAddress
import java.net.NetworkInterface
import java.net.Socket
import java.util.concurrent.CopyOnWriteArrayList

/** Holds sockets and closes them all when a forced disconnect comes. */
class ItemHolder<T : AutoCloseable> private constructor() : ForceDisconnectListener {
  private val items = CopyOnWriteArrayList<T>()

  fun add(item: T) {
    items.add(item)
  }

  override fun forceDisconnect() {
    for (item in items) {
      try {
        item.close()
      }
      catch (ignored: IOException) {
      }
    }
    items.clear()
  }

  companion object {
    @JvmStatic
    fun createDefaultSocketHolder(): ItemHolder<Socket> = ItemHolder()
  }
}

object SocketUtils {
  /**
   * A link-local IPv6 address without a scope cannot be connected to: it gets the first interface that has a
   * link-local address. Null when [address] needs no change.
   */
  @JvmStatic
  fun getProperAddressIfNeeded(address: InetAddress): InetAddress? {
    if (address !is Inet6Address || !address.isLinkLocalAddress || address.scopeId != 0) return null
    val networkInterface = NetworkInterface.networkInterfaces().toList().firstOrNull { nif ->
      nif.inetAddresses.toList().any { it is Inet6Address && it.isLinkLocalAddress }
    } ?: return null
    return Inet6Address.getByAddress(null, address.address, networkInterface)
  }
}
