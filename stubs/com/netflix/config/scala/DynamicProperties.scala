// Stand-in for archaius-scala's DynamicProperties, which is served only for Scala 2.10: it hands
// each property on to archaius-core, so the value is read from the live configuration.
package com.netflix.config.scala

import com.netflix.config.{DynamicBooleanProperty, DynamicPropertyFactory}

trait DynamicProperties {
  def dynamicBooleanProperty(propertyName: String, default: Boolean): DynamicBooleanProperty =
    DynamicPropertyFactory.getInstance().getBooleanProperty(propertyName, default)
}
