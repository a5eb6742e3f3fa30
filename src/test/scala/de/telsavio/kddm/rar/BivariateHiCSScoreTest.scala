/*
 * Runs main on example.arff and checks its printed JSON: the feature order, scores that never
 * rise, at most three blocks each, and range ends above 1 under the default config. It also loads
 * the file through Runner to check the label and normalization, and checks that both JSON range
 * writers turn a NaN end into zero.
 */
package de.telsavio.kddm.rar

import java.io.{ByteArrayOutputStream, FileInputStream}

import de.telsavio.kddm.rar.hics.Range
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test
import play.api.libs.json.{JsValue, Json}

/**
  * Tests of the program's run on the example data set, its loading and its JSON.
  */
class BivariateHiCSScoreTest {
  @Test
  def mainPrintsTheFeaturesHighestScoreFirst(): Unit = {
    // main gets no arguments, so its data comes through standard input, which is the default input
    // of ArffDataSet.
    System.setIn(new FileInputStream("example.arff"))
    val out = new ByteArrayOutputStream
    Console.withOut(out)(BivariateHiCSScore.main(Array()))
    val features = Json.parse(out.toString).as[List[JsValue]]
    val scores = features.map(feature => (feature \ "result" \ "score").as[Double])

    assertEquals(List("signal", "noise", "class"), features.map(feature => (feature \ "name").as[String]))
    assertEquals(scores.sorted.reverse, scores)
    assertTrue(features.forall(feature => (feature \ "result" \ "scoredBlocks").as[List[JsValue]].size <= 3))
    // The \\ operator gathers every "end" in the first feature, and an end above 1 cannot come
    // from values scaled to [0, 1].
    assertTrue((features.head \\ "end").exists(_.as[Double] > 1), "the default config does not normalize")
  }

  @Test
  def loadArffDataSetTakesTheLastAttributeAsLabelAndNormalizesOnlyWhenAsked(): Unit = {
    // Each call opens a new stream, since reading consumes a FileInputStream.
    def signal(normalize: Boolean): Array[Double] = {
      val dataSet = Runner.loadArffDataSet(Some(ArffDataSet(new FileInputStream("example.arff"))), normalize)
      assertEquals("class", dataSet.labels.attribute.name)
      // Key 2 is the label, which is also a feature because WekaDataSet turns every attribute into
      // one.
      assertEquals(Set(0, 1, 2), dataSet.features.keySet)
      dataSet.features(0).values
    }
    val normalized = signal(normalize = true)

    assertEquals((0.0, 1.0), (normalized.min, normalized.max))
    assertEquals(3.2, signal(normalize = false).head)
  }

  @Test
  def bothJsonFormatsWriteAnUndefinedEndAsZero(): Unit = {
    val range = Range(start = 0.5, end = Double.NaN)

    assertEquals(0.0, (Json.toJson(range)(HiCSJson.rangeWrite) \ "end").as[Double])
    assertEquals(0.0, (Json.toJson(range)(hics.HiCSJson.rangeWrite) \ "end").as[Double])
  }
}
