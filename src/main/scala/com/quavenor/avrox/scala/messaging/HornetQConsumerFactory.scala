/*
 * Contract for opening a queue consumer and releasing the factory's connection.
 */
package com.quavenor.avrox.scala.messaging

trait HornetQConsumerFactory {

  def connect: HornetQConsumerInfo

  def close
  
}
