/*
 * An empty class with no members or constructor parameters.
 */
package com.norvitix.puremusic.media.compose.feature.root

class ComponentContextHost
