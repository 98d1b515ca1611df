/*
 * Hosts the Compose UI: it draws edge to edge and wraps the prototype root in the app theme on a
 * full-size background surface. It also hands the root a loader for the schedule bundled in
 * assets.
 */
package com.qualadex.prototype

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier

class MainActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            QualadexTheme {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = AppPalette.background,
                ) {
                    // Passing a function reference lets the root choose when, or whether, to read
                    // the bundled schedule.
                    PrototypeRoot(loadLocalFallback = ::loadLocalFallback)
                }
            }
        }
    }

    // Reads the schedule bundled in the app's assets.
    fun loadLocalFallback(): PrototypePayload {
        // `use` closes the reader even if reading throws, and a missing asset makes `open` throw.
        val text = assets.open("prototype_schedule.json").bufferedReader().use { it.readText() }
        return PrototypeJson.decodeFromString(PrototypePayload.serializer(), text)
    }
}
