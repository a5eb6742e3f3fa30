/*
 * Each test instance loads example.arff, normalized, into dataSet. One test prints the detailed
 * JSON and checks each feature's blocks. Another calls calculateContrast directly with a fixed
 * seed, so that runs on different subspaces can be compared for equality. A third traces KLTest on
 * a hand-built label.
 */
package de.telsavio.kddm.rar.hics

import java.io.{ByteArrayOutputStream, FileInputStream}

import de.telsavio.kddm.rar.dataset.{NominalFeature, SearchSpace}
import de.telsavio.kddm.rar.hics.stattest.KLTest
import de.telsavio.kddm.rar.{ArffDataSet, Config, Runner}
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test
import play.api.libs.json.{JsValue, Json}

/**
  * Tests of the contrast measure, the KL test and the detailed JSON on the example data set.
  */
class HiCSContrastMeasureTest {
  private val dataSet = Runner.loadArffDataSet(Some(ArffDataSet(new FileInputStream("example.arff"))), normalize = true)

  @Test
  def calculateAndPrintJsonToConsoleListsBlocksBySignificance(): Unit = {
    val out = new ByteArrayOutputStream
    Console.withOut(out)(BivariateHiCSScore.calculateAndPrintJsonToConsole(Config(), dataSet))
    val features = Json.parse(out.toString).as[List[JsValue]]

    assertEquals("signal", (features.head \ "name").as[String])
    features.foreach(feature => {
      val blocks = (feature \ "result" \ "scoredBlocks").as[List[JsValue]]
      val significances = blocks.map(block => (block \ "sigificance").as[Double])
      assertTrue(blocks.size <= 20)
      // The blocks must be listed by falling significance, and ties may come in any order.
      assertEquals(significances.sorted.reverse, significances)
      blocks.foreach(block => assertTrue((block \ "deviation").as[Double] >= 0 && (block \ "frequency").as[Double] > 0))
    })
  }

  @Test
  def calculateContrastIgnoresTheLabelInTheSubspaceAndCollectsBlocksOnlyWhenAsked(): Unit = {
    // The fixed randomSeed makes the runs at 240 and 242 draw the same slices, and the equality
    // check depends on this.
    val params = HicsContrastParamsFA(
      monteCarloIterations         = 20,
      maxAdaptiveIterations        = 1.0,
      statTestSignificanceVariable = 0.1,
      randomSeed                   = 1)
    def contrast(searchSpace: SearchSpace, collectStatistics: Boolean): HiCSContrastResult =
      HiCSContrastMeasure.calculateContrast(searchSpace, dataSet.labels, params, KLTest, collectStatistics)
    // Index 2 is the label, so the subspace holds signal plus the label. Equality with the
    // signal-only run shows that the label feature adds nothing to the contrast.
    val withLabel = contrast(dataSet.createSubSpace(0, 2), collectStatistics = true)

    assertEquals(withLabel, contrast(dataSet.createSubSpace(0), collectStatistics = true))
    assertEquals(20, withLabel.scoredBlocks.size)
    // Without statistics the score stays the same and scoredBlocks is empty.
    assertEquals(HiCSContrastResult(withLabel.score, Nil), contrast(dataSet.createSubSpace(0), collectStatistics = false))
  }

  @Test
  def klTestOfOneClassOutOfTwoBalancedIsLn2(): Unit = {
    val label = new NominalFeature(dataSet.labels.attribute, Array(0.0, 1.0, 0.0, 1.0))

    // The labels are 0,1,0,1. Rows 0 and 2 hold only 0.0, so the conditional is {0→1} and the
    // marginal is {0→0.5, 1→0.5}. The deviation is 1·ln(1/0.5) = ln 2.
    assertEquals(math.log(2), KLTest.computeDeviation(label, Seq(0, 2)).deviation, 1e-12)
  }
}
