package de.telsavio.kddm.rar

import java.io.InputStream

/**
  * An ARFF data set, read from a stream.
  *
  * @param input the ARFF data, by default standard input.
  */
case class ArffDataSet(input: InputStream = System.in)
