/*
 * Thin wrappers that forward to Material 3's search field, list item and text unchanged. They let
 * this package call ListItem and Text without material3 imports. The material3 originals are
 * imported under other names so they do not clash with these wrappers of the same name.
 */
package com.calrivik.library.ui

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ListItem as MaterialListItem
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.SearchBarDefaults
import androidx.compose.material3.Text as MaterialText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle

/** The search bar's text field, collapsed unless expanded is true. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SearchBarInputField(
    query: String,
    onQueryChange: (String) -> Unit,
    onSearch: (String) -> Unit,
    onExpandedChange: (Boolean) -> Unit,
    modifier: Modifier,
    expanded: Boolean,
    placeholder: (@Composable () -> Unit)?,
    leadingIcon: (@Composable () -> Unit)?,
    trailingIcon: (@Composable () -> Unit)?,
) {
    // Every parameter is forwarded as is, and none has a default, so callers must pass each one,
    // with null for the slots they leave empty.
    SearchBarDefaults.InputField(
        query = query,
        onQueryChange = onQueryChange,
        onSearch = onSearch,
        expanded = expanded,
        onExpandedChange = onExpandedChange,
        modifier = modifier,
        placeholder = placeholder,
        leadingIcon = leadingIcon,
        trailingIcon = trailingIcon,
    )
}

@Composable
fun ListItem(
    headlineContent: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    overlineContent: (@Composable () -> Unit)? = null,
    supportingContent: (@Composable () -> Unit)? = null,
    leadingContent: (@Composable () -> Unit)? = null,
    trailingContent: (@Composable () -> Unit)? = null,
) {
    // Null slots go through as null, so material3 leaves out those parts of the item.
    MaterialListItem(
        headlineContent = headlineContent,
        modifier = modifier,
        overlineContent = overlineContent,
        supportingContent = supportingContent,
        leadingContent = leadingContent,
        trailingContent = trailingContent,
    )
}

/**
 * Only text, modifier, color and style are exposed; every other material3 Text option keeps its
 * default.
 */
@Composable
fun Text(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    style: TextStyle = LocalTextStyle.current,
) {
    // A color left Unspecified lets material3 take the colour from the style, and failing that
    // from the current content colour.
    MaterialText(text, modifier, color = color, style = style)
}
