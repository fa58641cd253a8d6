/*
 * Wraps the Material OutlinedTextField with fixed one-line input, 15dp side padding, and label and
 * placeholder slots.
 */
package com.sy277.jp.component

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp

/** A one-line text field with its label and placeholder; digits only when isNumber. */
@Composable
fun Input(
    value: String,
    label: String,
    placeholder: String,
    isNumber: Boolean = false,
    isPassword: Boolean = false,
    modifier: Modifier = Modifier.fillMaxWidth(),
    onValueChange: (String) -> Unit,
) {
    // The field is controlled: it shows value and passes each edit to onValueChange, so the caller
    // must store the text and pass it back. Password mode masks only what is drawn, and isNumber
    // only chooses the keyboard.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier.padding(horizontal = 15.dp),
        label = { Text(label) },
        placeholder = { Text(placeholder) },
        singleLine = true,
        visualTransformation = if (isPassword) PasswordVisualTransformation() else VisualTransformation.None,
        keyboardOptions = KeyboardOptions(keyboardType = if (isNumber) KeyboardType.Number else KeyboardType.Text),
    )
}
