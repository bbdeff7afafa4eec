// Stand-in for the app author's library enum com.carlosefonseca.common.utils.CompoundPlacement
// (not served): which side of a TextView a compound drawable goes on.
package com.carlosefonseca.common.utils

enum class CompoundPlacement { LEFT, TOP }
