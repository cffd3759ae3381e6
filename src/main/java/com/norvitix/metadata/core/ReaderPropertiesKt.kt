/*
 * Sentinel -1 marks an unknown length, sourceLength's default.
 */
@file:JvmName("ReaderPropertiesKt")

package com.norvitix.metadata.core

const val UNSET = -1L
