/*
 * Hosts a Decompose child stack whose four configurations each map to one wrapped child component,
 * built with the shared RootComponent and the context Decompose supplies. The stack starts on
 * Kind2 and changes only through selectConfig, which picks a list transformer by tab index and
 * hands it to the private navigation. Decompose calls createChild when a configuration enters the
 * stack.
 */
package com.norvitix.puremusic.history.charts

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.router.stack.ChildStack
import com.arkivanov.decompose.router.stack.StackNavigation
import com.arkivanov.decompose.router.stack.childStack
import com.arkivanov.decompose.router.stack.navigate
import com.arkivanov.decompose.value.Value
import com.norvitix.puremusic.media.compose.feature.root.RootComponent

/**
 * The listening-history screen that the root opens: one child per period tab (day, week, month,
 * year), each a component that loads its statistics from the play records. [selectConfig] brings
 * the tab's child to the front of the stack.
 */
class HistoryRootComponent(
    val rootComponent: RootComponent,
    componentContext: ComponentContext
) : ComponentContext by componentContext {

    /**
     * The stack configurations, one per tab in tab order.
     */
    sealed class Section {
        /** Day. */
        data object Kind2 : Section()
        /** Week. */
        data object Kind3 : Section()
        /** Month. */
        data object Kind4 : Section()
        /** Year. */
        data object Kind5 : Section()
    }

    /**
     * Each wrapper holds the component built for one Section; the pairing is fixed in createChild,
     * for example Kind3 yields a WeeklyChild holding a MonthlyComponent.
     */
    sealed class Child {
        class DailyChild(val daily: HistoryRepository) : Child()
        class WeeklyChild(val weekly: MonthlyComponent) : Child()
        class MonthlyChild(val monthly: YearlyComponent) : Child()
        class YearlyChild(val yearly: HistoryStore) : Child()
    }

    private val navigation = StackNavigation<Section>()

    /**
     * With a null serializer the stack is not saved for state restoration, and with
     * handleBackButton false the back button does not pop this stack.
     */
    val childStack: Value<ChildStack<Section, Child>> = childStack(
        source = navigation,
        serializer = null,
        initialConfiguration = Section.Kind2,
        handleBackButton = false,
        childFactory = ::createChild
    )

    private fun createChild(section: Section, context: ComponentContext): Child = when (section) {
        Section.Kind2 -> Child.DailyChild(HistoryRepository(rootComponent, context))
        Section.Kind3 -> Child.WeeklyChild(MonthlyComponent(rootComponent, context))
        Section.Kind4 -> Child.MonthlyChild(YearlyComponent(rootComponent, context))
        Section.Kind5 -> Child.YearlyChild(HistoryStore(rootComponent, context))
    }

    /**
     * Opens tab [index] (0 day, 1 week, 2 month, 3 year).
     */
    @Suppress("UNCHECKED_CAST")
    fun selectConfig(index: Int) {
        // Any index other than 0, 1 or 2 falls to the last branch, so selectConfig(7) or
        // selectConfig(-1) targets Kind5.
        val transformer: (List<Any>) -> List<Any> = when (index) {
            0 -> TypedListUpdater(Section.Kind2)
            1 -> TypedListReplacer(Section.Kind3)
            2 -> TypedListMerger(Section.Kind4)
            else -> TypedListAppender(Section.Kind5)
        }
        // Generics are erased, so this cast never fails at runtime; navigate applies the
        // transformer to the current list of configurations.
        navigation.navigate(transformer as (List<Section>) -> List<Section>)
    }
}
