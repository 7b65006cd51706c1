/*
 * Shows a bottom sheet listing student and trainer pairs from treinadores and reports the tapped
 * entry through onSelect. show builds a fresh view and BottomSheetDialog on each call and keeps it
 * in dialog, which the close button and row clicks dismiss. Each row passes its entry's
 * emailTreinador, isAssinante and bloquearAcesso values to onSelect, with null for any missing
 * key. Any exception while building is printed and swallowed, so show does not throw.
 */
package login

import android.app.Activity
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cyteto.avaliacaofisica.R
import com.google.android.material.bottomsheet.BottomSheetDialog

class TreinadorDialog(
    private val activity: Activity,
    private val treinadores: Array<Map<String, String>>?,
    private val onSelect: Function3<String?, String?, String?, Unit>)
{
    private var dialog: BottomSheetDialog? = null

    private fun onCloseClick(view: View)
    {
        dialog?.dismiss()
    }

    private fun onTreinadorClick(selected: Map<String, String>,view: View)
    {
        onSelect(selected.get("emailTreinador"),selected.get("isAssinante"),selected.get("bloquearAcesso"))
        dialog?.dismiss()
    }

    /**
     * Returns the value of the try expression, so callers get Unit whether the sheet was shown or
     * building it failed.
     */
    fun show(): Unit?
    {
        return try
        {
            val inflater = activity.layoutInflater
            val view = inflater.inflate(R.layout.dialog_escolher_treinador, null)
            dialog = BottomSheetDialog(activity)
            dialog!!.setContentView(view)

            val btActionFechar: LinearLayout = view.findViewById(R.id.btActionFechar)
            btActionFechar.setOnClickListener { onCloseClick(it) }

            var container = view.findViewById<LinearLayout>(R.id.llListTreinador)
            var index = 0
            // A null treinadores skips the loop, which leaves only the close button in the sheet.
            treinadores?.forEach { treinador ->
                // Cria o layout para exibir os dados
                val card = LinearLayout(activity)
                card.orientation = LinearLayout.VERTICAL

                val tvAluno = TextView(activity)
                val tvTreinador = TextView(activity)

                tvAluno.text = "Aluno: ${treinador["nomeAluno"]}"
                tvTreinador.text = "Treinador: ${treinador["nomeTreinador"]}"

                tvAluno.setTextColor(activity.getColor(R.color.color2))
                tvTreinador.setTextColor(activity.getColor(R.color.color1))
                tvTreinador.setTypeface(null, Typeface.BOLD)

                // Padding básico
                tvAluno.setPadding(30, 20, 30, 20)
                tvTreinador.setPadding(30, 20, 30, 20)

                // Adiciona o layout à lista
                card.addView(tvAluno)
                card.addView(tvTreinador)

                // index counts rows, so every row except the last gets a separator. With three
                // entries, rows 0 and 1 get one and row 2 does not.
                if (treinadores != null && index != treinadores.size - 1)
                {
                    var lineSeparator = View(activity)
                    // The height is 2 pixels, a thin line under the row, and the width fills the
                    // card.
                    val lineParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        2
                    )
                    lineSeparator.layoutParams = lineParams
                    lineSeparator.setBackgroundColor(Color.parseColor("#B3B3B3")) // Define a cor
                    // Adiciona a linha de separação ao card
                    card.addView(lineSeparator)
                }

                // Adiciona o card ao contêiner principal
                container.addView(card)

                // The listener covers the whole card, separator included, and captures this
                // entry's map for onSelect.
                card.setOnClickListener { onTreinadorClick(treinador, it) }

                index++
            }

            dialog?.show()
        }
        catch (e: Exception)
        {
            e.printStackTrace()
        }
    }
}
