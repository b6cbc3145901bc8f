/*
 * Holds the text of one secret question as an immutable value.
 */
package code.data.adapters.simpleListDiaog

data class SecretQuestionItem(val question: String)
