/*
 * Checks the bundled tokens and presence JSON in a directory with strict validation, printing each
 * problem to stderr and exiting with status 1, or writing a marker file when all pass.
 */
package app.friday.core.config.tools

import app.friday.core.config.ConfigCodec
import app.friday.core.config.ConfigFormatException
import app.friday.core.config.Validator
import java.io.File
import kotlin.system.exitProcess

fun main(args: Array<String>) {
  require(args.size == 2) { "usage: ValidateBundledConfig <configDir> <markerFile>" }
  val dir = File(args[0])

  val problems = check(dir)
  if (problems.isNotEmpty()) {
    System.err.println("Bundled config is invalid (${problems.size} problem(s)):")
    problems.forEach { System.err.println("  - $it") }
    exitProcess(1)
  }

  // The marker is written only after a clean check, so it exists only when validation passed.
  File(args[1]).apply {
    parentFile?.mkdirs()
    writeText("ok\n")
  }
}

private fun check(dir: File): List<String> {
  val tokens = File(dir, "friday-tokens.json")
  val presence = File(dir, "friday-presence.json")
  // Missing files are reported by path, and decoding is skipped until both exist.
  val missing = listOf(tokens, presence).filterNot { it.isFile }
  if (missing.isNotEmpty()) return missing.map { "${it.path} does not exist" }
  return try {
    val config = ConfigCodec.decodeConfig(tokens.readText(), presence.readText())
    Validator.validate(config, strict = true).map { it.toString() }
  } catch (e: ConfigFormatException) {
    // A file that cannot be decoded is reported as a single problem.
    listOf(e.message ?: "")
  }
}
